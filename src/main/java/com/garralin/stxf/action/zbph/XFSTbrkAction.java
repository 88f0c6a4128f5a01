/*
 * Serves file-based intake for records grouped by a process group: upload and parse, download of
 * results and logs by task id, Excel preview and statistics. Every handler passes through to
 * ZbkTbrkManagerService, which the constructor hands to the base controller together with the
 * detail service. The class is a plain @Controller, so each method carries @ResponseBody to have
 * its return value written as JSON. The process group defaults to "FLTBRK" in input, getStat and
 * getStatBatch; changing that default means changing all three.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.dto.xfstbrk.ZbkTbrkDTO;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkDetailService;
import com.garralin.onemap.zbph.service.xfstbrk.ZbkTbrkManagerService;
import com.garralin.web.anno.RequireAuth;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * @className:XFSTbrkAction
 **/
@PropertySource("classpath:application-project.properties")
@Controller
@RequestMapping(value = "/zbph/xfstbrk")
public class XFSTbrkAction extends BaseProcessXmxxController<ZbkTbrkDetail,
        ZbkTbrkDetailService,
        ZbkTbrkDTO,
        ZbkTbrkManagerService
        > {

    private final static Logger log = LoggerFactory.getLogger(XFSTbrkAction.class);

    public XFSTbrkAction(ZbkTbrkDetailService xmxxService, ZbkTbrkManagerService managerService) {
        super(xmxxService, managerService);
    }

    @RequireAuth
    @RequestMapping(value = "/input.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse input(HttpServletRequest request, @RequestParam(name = "file") MultipartFile file,
                              @RequestParam(name = "processGroup", defaultValue = "FLTBRK") String processGroup) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            return BaseObjectResponse.buildSuccessResponse(managerService.input(file, processGroup, user));
        } catch (Exception e) {
            log.error("/zbph/xfstbrk/inputTb.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping(value = "/download.do", method = {
            RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public void downloadByTaskId(HttpServletResponse response, String taskId) {
        try {
            // The service writes the download into the response. A failure is only logged and not
            // rethrown, so no failure response or global handler is involved and the client gets
            // whatever was written before the error.
            managerService.downloadDataByTaskId(taskId, response);
        } catch (Exception e) {
            log.error("/zbph/xfstbrk/download.do", e);
        }
    }

    @RequireAuth
    @RequestMapping(value = "/downloadLog.do", method = {
            RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public void downloadLogByTaskId(HttpServletResponse response, String taskId) {
        try {
            // Same handling as downloadByTaskId, but the service writes the task's log instead of
            // its data.
            managerService.downloadLogByTaskId(taskId, response);
        } catch (Exception e) {
            log.error("/zbph/xfstbrk/download.do", e);
        }
    }


    @RequestMapping(value = "/getStat.json", method = {
            RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @RequireAuth
    public BaseResponse getStat(HttpServletRequest request,
                                @RequestParam(name = "processGroup", defaultValue = "FLTBRK") String processGroup) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            // Statistics are limited to the session user's region code.
            baseObjectResponse.setData(managerService.getStat(user.getXzqdm(), processGroup));
            return baseObjectResponse;
        } catch (Exception ex) {
            log.error("/zbph/xfstbrk/getStat.json", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    @RequestMapping(value = "/getStatBatch.json", method = {
            RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @RequireAuth
    public BaseResponse getStatBatch(HttpServletRequest request,
                                     String xzqdm,
                                     @RequestParam(name = "processGroup", defaultValue = "FLTBRK") String processGroup) {
        try {
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            // Unlike getStat, the region codes come from the request rather than the session user.
            // "110000,120000" becomes a two-element list, and a missing xzqdm throws here and
            // comes back as a failure response.
            baseObjectResponse.setData(managerService.getStat(Arrays.stream(xzqdm.split(",")).collect(Collectors.toList()), processGroup));
            return baseObjectResponse;
        } catch (Exception ex) {
            log.error("/zbph/xfstbrk/getStatBatch.json", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    @RequireAuth
    @RequestMapping(value = "/readExcel.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse readExcel(HttpServletRequest request, @RequestParam(name = "file") MultipartFile file) {
        try {
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            // Only parses the upload and returns its content; no user is read.
            baseObjectResponse.setData(managerService.readExcel(file));
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("/zbph/xfstbrk/readExcel.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }


}
