/*
 * Handles create, update, delete, detail, paging, verification and count requests for one kind of
 * project record, delegating every operation to XfsbcgdYjManageService. saveOrUpdate and delete
 * first ask LockUtil for a lock keyed by "YJ" plus the record id, so edits and deletes of the same
 * record share a key. Listing and counting are scoped to the caller's region code, taken from the
 * session user. Each handler catches any exception, logs it and returns a failure response instead
 * of letting it reach the client as an error status.
 */
package com.garralin.stxf.action.zbph;

import cn.hutool.core.util.StrUtil;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdyj.XfsbcgdyjDTO;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjManageService;
import com.garralin.onemap.zbph.supoort.LockUtil;
import com.garralin.web.anno.RequireAuth;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @className:XFSBcgdyjAction
 **/
@RestController
@RequestMapping(value = "/zbph/xfsbcgdyj")
public class XFSBcgdyjAction {

    private final static Logger log = LoggerFactory.getLogger(XFSBcgdyjAction.class);

    /**
     * Business service behind every endpoint here; no endpoint touches storage directly.
     */
    @Autowired
    private XfsbcgdYjManageService manageService;

    /**
     * Shared lock helper used only by saveOrUpdate and delete; both build keys with the same "YJ"
     * prefix.
     */
    @Autowired
    protected LockUtil lockUtil;

    @RequireAuth
    @RequestMapping(value = "/saveOrUpdate.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse saveOrUpdate(HttpServletRequest request, @RequestBody XfsbcgdyjDTO xmxxDTO) {
        try {
            // An existing record is locked by its id, a new one by its name: id "A1" gives key
            // "YJA1", while a new record named "X" with a blank id gives "YJX". If getXmxx()
            // returns null this line throws, and the catch turns that into a failure response.
            if (StrUtil.isNotBlank(xmxxDTO.getXmxx().getId())) {
                lockUtil.getLock("YJ" + xmxxDTO.getXmxx().getId());
            } else {
                lockUtil.getLock("YJ" + xmxxDTO.getXmxx().getName());
            }
            // The lock is taken before the user is read and before anything is saved, so the write
            // happens after the lock request.
            SysUser user = SysUserUtil.getSysUser(request);
            return BaseObjectResponse.buildSuccessResponse(manageService.saveOrUpdate(xmxxDTO, user));
        } catch (Exception e) {
            log.error("saveOrUpdate.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping(value = "/delete.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse delete(HttpServletRequest request, String xmid) {
        try {
            // Same key form as an update of an existing record, so an edit and a delete of one id
            // compete for one key; a missing xmid gives the key "YJnull".
            lockUtil.getLock("YJ" + xmid);
            manageService.deleteById(xmid);
            return BaseObjectResponse.buildSuccessResponse("删除成功");
        } catch (Exception e) {
            log.error("delete.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping(value = "/detail.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse detail(HttpServletRequest request, String xmid) {
        try {
            // Built by hand rather than with buildSuccessResponse; the detail object from the
            // service becomes the data as is.
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(manageService.detailById(xmid));
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("detail.json", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @ApiOperation("分页查询")
    @RequestMapping(value = "/listPage.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryPage(String yjbh,
                                  String name,
                                  Integer status,
                                  Integer ruleStatus,
                                  @RequestParam Integer page,
                                  @RequestParam Integer rows,
                                  HttpServletRequest request
    ) {
        EasyUIResponse response = new EasyUIResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The region code of the session user is added to the filters, so a caller only pages
            // through records of their own region; page and rows are required parameters.
            Page<XfsbcgdYjXmxx> pages = manageService.queryPage(
                    yjbh, name, status, ruleStatus, user.getXzqdm(), page, rows
            );
            // The total is the full match count across all pages, while rows holds only the
            // current page, the shape an EasyUI grid expects.
            response.setTotal(pages.getTotalElements());
            response.setRows(pages.getContent());
            return response;
        } catch (Exception e) {
            log.error("listPage.json", e);
            return EasyUIResponse.buildFailureResponse(e);
        }
    }

    @ApiOperation("数据查验")
    @RequestMapping(value = "/dataVerify.do", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse dataVerify(HttpServletRequest request,
                                  @RequestParam String ids) {
        try {
            // The ids string goes to the service unparsed; any splitting is left to the service.
            manageService.dataVerify(ids);
            return BaseObjectResponse.buildSuccessResponse("发起预检成功！");
        } catch (Exception e) {
            log.error("delete.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @ApiOperation("获取总数")
    @RequestMapping(value = "/total.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryTotal(HttpServletRequest request) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            // The count, like the list, is limited to the session user's region code.
            baseObjectResponse.setData(manageService.queryTotal(user.getXzqdm()));
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("listPage.json", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }


}
