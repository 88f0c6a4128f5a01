/*
 * Exposes task management over HTTP under /zbph/task: each handler takes its parameters from the
 * request and passes them straight to BaseTaskManageService, which does all the work. The create,
 * list and detail handlers first resolve the logged-in user and turn any exception into a failure
 * response body. The download and the two callback handlers have no catch, so their exceptions
 * propagate to the framework. Apart from the injected service, no state is shared between calls.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.web.anno.RequireAuth;

import io.swagger.annotations.ApiOperation;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 任务创建
 *
 */
@RestController
@RequestMapping(value = "/zbph/task")
public class BaseTaskController {

    /**
     * The only collaborator, field-injected and shared by every handler below.
     */
    @Autowired
    private BaseTaskManageService baseTaskManageService;

    /**
     * 创建任务
     *
     * @param request
     * @param obj
     * @return
     */
    @ApiOperation("创建任务")
    @RequireAuth
    @RequestMapping(value = "/create.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public BaseResponse create(HttpServletRequest request, @RequestParam Map<String, Object> obj) {

        // The user lookup sits inside the try, so a failed lookup comes back as a failure response
        // just like a failed create.
        try {
            //登录用户
            SysUser user = SysUserUtil.getSysUser(request);

            // Form or query parameters arrive as one flat map, and the service receives that map
            // together with the user creating the task.
            baseTaskManageService.create(obj, user);

            return BaseObjectResponse.buildSuccessResponse("任务创建成功！");
        } catch (Exception ex) {
            return BaseObjectResponse.buildFailureResponse(ex);
        }

    }

    /**
     * Makes the same service call as create, but the map is bound from a JSON request body, so
     * nested objects and non-string values can reach the service.
     */
    @ApiOperation("创建任务-无文件方式")
    @RequireAuth
    @RequestMapping(value = "/createByJson.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    public BaseResponse createByJson(HttpServletRequest request, @RequestBody Map<String, Object> obj) {

        try {
            //登录用户
            SysUser user = SysUserUtil.getSysUser(request);

            baseTaskManageService.create(obj, user);

            return BaseObjectResponse.buildSuccessResponse("任务创建成功！");

        } catch (Exception ex) {
            return BaseObjectResponse.buildFailureResponse(ex);
        }

    }

    /**
     * filterParam and sortParam are bound by name and are null when absent. page and size are
     * primitive ints with no default, so a request missing either fails during binding, before
     * this method and its try run.
     */
    @ApiOperation(value = "分页查询")
    @RequireAuth
    @RequestMapping(value = "/listPage.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    public BaseResponse queryPage(String filterParam, String sortParam, int page, int size, HttpServletRequest request) {

        EasyUIResponse easyUIResponse = new EasyUIResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // Unlike detail, this handler passes the looked-up user on to the query.
            Page<BaseTaskManage> pages = baseTaskManageService.queryPage(filterParam, sortParam, page, size, user);
            // Total is the count over all matching rows, which an EasyUI pager needs; rows holds
            // only the requested page.
            easyUIResponse.setTotal(pages.getTotalElements());
            easyUIResponse.setRows(pages.getContent());
            return easyUIResponse;
        } catch (Exception ex) {
            return EasyUIResponse.buildFailureResponse(ex);
        }
    }

    @ApiOperation(value = "查询详情")
    @RequireAuth
    @RequestMapping(value = "/detail.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    public BaseResponse detail(String id, HttpServletRequest request) {

        try {
            // The returned user is discarded: the lookup runs only for its side effects, and any
            // exception it throws is turned into a failure response.
            SysUserUtil.getSysUser(request);
            BaseObjectResponse resp = new BaseObjectResponse();
            resp.setData(baseTaskManageService.queryInfo(id));
            return resp;
        } catch (Exception ex) {
            return BaseObjectResponse.buildFailureResponse(ex);
        }

    }

    /**
     * 根据id下载文件
     *
     * @param response
     * @param taskId
     */
    @RequireAuth
    @RequestMapping(value = "/download.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public void downloadByTaskId(HttpServletResponse response, String taskId) {
        // The service writes the file directly into the servlet response. There is no catch here,
        // so a failure propagates instead of being wrapped.
        baseTaskManageService.downloadByTaskId(response, taskId);
    }

    /**
     * 执行回调
     *
     * @param swapId
     * @param taskId
     */
    @RequireAuth
    @GetMapping("/callBack.do")
    @ResponseBody
    public void callBack(String swapId, String taskId) {
        // Returns nothing and has no catch, so a failing callback surfaces as a framework error
        // rather than as a response body.
        baseTaskManageService.callBack(swapId, taskId);
    }

    /**
     * 执行回调2
     *
     * @param businessId 业务id
     * @param uniqueTaskId 唯一回调id
     */
    @RequireAuth
    @GetMapping("/callBack2.do")
    @ResponseBody
    public void callBack2(String businessId, String uniqueTaskId) {
        // Has the same shape as callBack, but passes a business id and a unique task id instead of
        // swapId and taskId.
        baseTaskManageService.callBack2(businessId, uniqueTaskId);
    }
}
