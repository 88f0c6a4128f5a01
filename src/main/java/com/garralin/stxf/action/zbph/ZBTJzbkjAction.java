/*
 * Offers two authenticated POST endpoints under /zbph/zbtj/zbkj that take a JSON array of ZbkkjDTO
 * items: one saves or updates deductions and the other reverts them. Both handlers call
 * managerService.lock on every item and then pass the whole list and the request's user to a
 * single batch call on ZbkkjManagerService. They differ only in whether the user is read before or
 * after the locking. Any exception, including one thrown while locking an item, is logged and
 * returned as a failure response instead of propagating.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.dto.zbkkj.ZbkkjDTO;
import com.garralin.onemap.zbph.service.zbtj.kj.ZbkkjManagerService;
import com.garralin.onemap.zbph.service.zbtj.kj.ZbkkjXmxxService;
import com.garralin.web.anno.RequireAuth;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/zbph/zbtj/zbkj")
public class ZBTJzbkjAction extends BaseXmxxController<ZbkkjXmxx, ZbkkjXmxxService, ZbkkjDTO, ZbkkjManagerService> {
    private static final Logger log = LoggerFactory.getLogger(ZBTJzbkjAction.class);

    /**
     * Both services go to the base controller, which exposes them as the service and
     * managerService fields used by both handlers.
     */
    public ZBTJzbkjAction(ZbkkjXmxxService xmxxService, ZbkkjManagerService managerService) {
        super(xmxxService, managerService);
    }

    /**
     * 保存指标扣减
     * @param request
     * @param zbkkjDTOs
     * @return
     */
    @RequireAuth
    @RequestMapping(value = "/batchSaveOrUpdate.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse batchSaveOrUpdate(HttpServletRequest request,  @RequestBody List<ZbkkjDTO> zbkkjDTOs) {
        try {
            // Every item is locked before the user is read and before anything is saved, so an
            // exception from locking any item stops the request before batchSaveOrUpdate runs.
            zbkkjDTOs.forEach(f-> managerService.lock(f));
            SysUser user = SysUserUtil.getSysUser(request);
            // The user is passed on exactly as SysUserUtil returns it, with no null check in this
            // handler.
            managerService.batchSaveOrUpdate(zbkkjDTOs, user);
            return BaseObjectResponse.buildSuccessResponse("扣减成功");
        } catch(Exception e) {
            log.error("/zbph/zbkkj/batchSaveOrUpdate.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     * 撤销扣减
     * @param request
     * @param zbkkjDTOs
     * @return
     */
    @RequireAuth
    @RequestMapping(value = "/revert.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse revert(HttpServletRequest request, @RequestBody List<ZbkkjDTO> zbkkjDTOs) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // Here the user is read first and the items are locked afterward. As in
            // batchSaveOrUpdate, batchRevert runs only if every lock call returns without
            // throwing.
            zbkkjDTOs.forEach(f-> managerService.lock(f));
            managerService.batchRevert(zbkkjDTOs, user);
            return BaseObjectResponse.buildSuccessResponse();
        } catch(Exception e) {
            log.error("/zbph/zbkkj/revert.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
}
