/*
 * Exposes an authenticated POST endpoint under /zbph/zbtj/zbhz that changes the state of a Zbhz
 * record. It builds on BaseXmxxController, which supplies the service, managerService and lockUtil
 * fields used here. The handler takes a lock keyed on the record id, resolves the current user and
 * hands the change to ZbhzManageService. Any exception is logged and turned into a failure
 * response.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.StringUtils;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbhzDTO;
import com.garralin.onemap.zbph.service.zbtj.hz.ZbhzManageService;
import com.garralin.onemap.zbph.service.zbtj.hz.ZbhzService;
import com.garralin.web.anno.RequireAuth;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@PropertySource({"classpath:application-project.properties"})
@Controller
@RequestMapping("/zbph/zbtj/zbhz")
public class ZBTJZbhzAction extends BaseXmxxController<Zbhz, ZbhzService, ZbtjZbhzDTO, ZbhzManageService> {
    private static final Logger log = LoggerFactory.getLogger(ZBTJZbhzAction.class);

    // Both services go to the base controller, which keeps them as the service and managerService
    // fields that changeState reads.
    public ZBTJZbhzAction(ZbhzService xmxxService, ZbhzManageService managerService){
        super(xmxxService, managerService);
    }

    /**
     * 修改项目状态
     * @param request
     * @param id 项目id
     * @param state 项目状态
     * @return
     */
    @RequireAuth
    @RequestMapping(value = "/changeState.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse changeState(HttpServletRequest request, String id, String state){
        try {
            // The lock key is the default entity's getLshType() value joined directly to id, so
            // type "A" and id "12" give "A12". The lock is requested before the user check, so it
            // is taken even when the user lookup then fails.
            lockUtil.getLock(service.getDefault().getLshType()+id);
            SysUser user = SysUserUtil.getSysUser(request);
            if(user == null){
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
            // A blank id skips the state change but still falls through to a success response.
            if(StringUtils.isNotBlank(id)){
                managerService.changeState(id, state, user);
            }
            return BaseObjectResponse.buildSuccessResponse();
        } catch(Exception e) {
            log.error("/zbph/zbtj/zbhz/changeState.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
}
