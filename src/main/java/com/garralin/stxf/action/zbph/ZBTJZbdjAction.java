/*
 * Adds endpoints for Zbdj records under /zbph/zbtj/zbdj on top of BaseXmxxController, which
 * supplies the service, managerService and lockUtil fields used here. The state-change and
 * batch-freeze handlers first take a lock keyed on the default record's getLshType() plus each id.
 * They then look up the SysUser from the request and delegate to ZbdjManageService. Statistics and
 * detail-row paging go through the separately injected ZbdjMxService. Every handler catches
 * exceptions, logs them with its own path and returns a failure response built from the exception.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.StringUtils;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbdjDTO;
import com.garralin.onemap.zbph.service.zbtj.dj.ZbdjManageService;
import com.garralin.onemap.zbph.service.zbtj.dj.ZbdjMxService;
import com.garralin.onemap.zbph.service.zbtj.dj.ZbdjService;
import com.garralin.web.anno.RequireAuth;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@PropertySource(value = "classpath:application-project.properties")
@Controller
@RequestMapping("/zbph/zbtj/zbdj")
public class ZBTJZbdjAction extends BaseXmxxController<Zbdj, ZbdjService, ZbtjZbdjDTO, ZbdjManageService> {

    private static final Logger log = LoggerFactory.getLogger(ZBTJZbdjAction.class);

    @Autowired
    private ZbdjMxService zbdjMxService;

    /**
     * The two services are handed to the base class, which exposes them as service and
     * managerService to the handlers below.
     */
    public ZBTJZbdjAction(ZbdjService xmxxService, ZbdjManageService managerService) {
        super(xmxxService, managerService);
    }

    @RequireAuth
    @RequestMapping(value = "/changeState.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse changeState(HttpServletRequest request, String id, String state) {
        try {
            // The lock key is the lshType prefix joined to the id, so a prefix of "DJ" and id "42"
            // lock "DJ42". The lock is taken before the user check below.
            lockUtil.getLock(service.getDefault().getLshType() + id);
            SysUser user = SysUserUtil.getSysUser(request);
            if (user == null) {
                // When no user is attached to the request, the handler returns a failure with the
                // message 获取用户信息失败 and never calls changeState.
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
            // A blank id skips changeState but the handler still reports success.
            if (StringUtils.isNotBlank(id)) {
                managerService.changeState(id, state, user);
            }
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception e) {
            log.error("/zbph/zbtj/zbdj/changeState.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping(value = "/batchFreeze.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse batchFreeze(HttpServletRequest request, String id) {
        try {
            // The id holds a comma-separated list, so "a,b" becomes [a, b]. A null id makes split
            // throw, and the catch block turns that into a failure response.
            List<String> ids = Arrays.stream(id.split(",")).collect(Collectors.toList());
            // One lock is taken per id, in list order and before the user lookup.
            ids.forEach(f -> lockUtil.getLock(service.getDefault().getLshType() + f));
            SysUser user = SysUserUtil.getSysUser(request);
            if (user == null) {
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
            // This check runs after the split and the locks, so a blank id still locks the bare
            // prefix and then skips batchFreeze.
            if (StringUtils.isNotBlank(id)) {
                managerService.batchFreeze(ids, user);
            }
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception e) {
            log.error("/zbph/zbtj/zbdj/batchFreeze.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping(value = "/getStaticNum.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getStaticNum(HttpServletRequest request, String djid) {
        try {
            // num stays null when djid is blank, so the response carries null data rather than an
            // error.
            Map<String, Double> num = null;
            if (StringUtils.isNotBlank(djid)) {
                num = zbdjMxService.getStatic(djid);
            }
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(num);
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("/zbph/zbtj/zbdj/getStaticNum.json", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/listMxPage.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse listMxPage(HttpServletRequest request,
                                   @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                   @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                                   @RequestParam(value = "page", required = false, defaultValue = "1") int page,
                                   @RequestParam(value = "rows", required = false, defaultValue = "10") int rows) {
        EasyUIResponse response = new EasyUIResponse();
        try {
            // page is forwarded as received, defaulting to 1, with no shift to 0-based here,
            // unlike findPages in ZBSyncAction.
            Page<ZbdjMx> pages = zbdjMxService.queryByFilter(filterParam, sortParam, page, rows);

            response.setTotal(pages.getTotalElements());
            response.setRows(pages.getContent());
            return response;
        } catch (Exception ex) {
            log.error("/zbph/zbtj/zbdj/listMxPage.json", ex);
            return EasyUIResponse.buildFailureResponse(ex);
        }
    }
}
