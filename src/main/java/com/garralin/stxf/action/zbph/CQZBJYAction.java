/*
 * Spring controller under /zbph/zbtj/zbjy that freezes quota when land is traded and changes the
 * state of freeze records. save builds a new Zbdj record from fixed freeze codes and the request's
 * scale, region and application number. It wraps the record in a ZbtjZbdjDTO and hands it, with
 * the requesting user, to managerService.saveOrUpdate. changeState takes a lock for the record,
 * checks that there is a user, and then calls managerService.changeState. Both handlers turn any
 * exception into a failure response.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.StringUtils;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.dto.zbtj.CQZbtjZbjyDTO;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbdjDTO;
import com.garralin.onemap.zbph.service.zbtj.dj.ZbdjManageService;
import com.garralin.onemap.zbph.service.zbtj.dj.ZbdjService;
import com.garralin.web.anno.RequireAuth;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * description: 指标交易controller，交易时登记冻结指标
 **/
@Controller
@RequestMapping(value = "/zbph/zbtj/zbjy")
public class CQZBJYAction extends BaseXmxxController<Zbdj, ZbdjService, ZbtjZbdjDTO, ZbdjManageService> {

    private static final Logger log = LoggerFactory.getLogger(CQZBJYAction.class);

    /**
     * The service, managerService and lockUtil fields used below come from the base controller,
     * since none are declared here.
     */
    public CQZBJYAction(ZbdjService xmxxService, ZbdjManageService managerService) {
        super(xmxxService, managerService);
    }

    @RequireAuth
    @RequestMapping(value = "/save.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    BaseResponse save(HttpServletRequest request, @RequestBody CQZbtjZbjyDTO xmxxDTO) {
        try {
            // The record is created fresh, with no id set, before it is passed on.
            Zbdj zbdj = new Zbdj();
            zbdj.setDjjb("3");
            zbdj.setDjlx("5");
            zbdj.setDjnf("2024");
            zbdj.setDjyy("土地交易冻结");
            zbdj.setStgm(xmxxDTO.getStgm());
            zbdj.setZbgm(xmxxDTO.getZbgm());
            zbdj.setZbxzqdm(xmxxDTO.getZbxzqdm());
            zbdj.setZbxzqmc(xmxxDTO.getZbxzqmc());
            // The request's sqdh number has no field of its own and is kept in the remark field
            // bz.
            zbdj.setBz(xmxxDTO.getSqdh());
            zbdj.setState("1");
            ZbtjZbdjDTO zbtjZbdjDTO = new ZbtjZbdjDTO();
            zbtjZbdjDTO.setXmxx(zbdj);
            SysUser user = SysUserUtil.getSysUser(request);
            return BaseObjectResponse.buildSuccessResponse(managerService.saveOrUpdate(zbtjZbdjDTO, user));
        } catch (Exception e) {
            log.error("saveOrUpdate.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping(value = "/changeState.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public @ResponseBody
    BaseResponse changeState(HttpServletRequest request, String id, String state) {
        try {
            // The lock key joins the default record's lsh type and the id, so type "A" with id "7"
            // gives "A7". It is taken before the user and blank-id checks.
            lockUtil.getLock(service.getDefault().getLshType() + id);
            SysUser user = SysUserUtil.getSysUser(request);
            if (null == user) {
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            } else {
                // A blank id skips the change but still returns success.
                if (StringUtils.isNotBlank(id)) {
                    managerService.changeState(id, state,user);
                }
            }
            return BaseObjectResponse.buildSuccessResponse();

        } catch (Exception e) {
            log.error("/zbph/zbtj/zbdj/changeState.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
}
