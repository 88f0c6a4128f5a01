package com.garralin.stxf.action.zbph;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.constant.base.EnumIsCheck;
import com.garralin.onemap.zbph.constant.base.EnumProcessStateType;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.web.anno.RequireAuth;

import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Adds workflow endpoints on top of BaseXmxxController: paged listing by process state, per-user
 * state and operation dictionaries, counts per state, and batch refuse, pass, revert and stop,
 * either by an id list or by a filter. The service and lockUtil fields used here come from the
 * parent class.
 */
public class BaseProcessXmxxController<T extends BaseProcessXmxx, S extends AbstractProcessXmxxService<T>, X extends XmxxDTO<T>, F extends AbstractXmxxManagerService<X, T, S>>
        extends BaseXmxxController<T, S, X, F> {
    private static final Logger log = LoggerFactory.getLogger(BaseProcessXmxxController.class);

    public BaseProcessXmxxController(S xmxxService, F managerService) {
        super(xmxxService, managerService);
    }

    @ApiOperation(value = "1-分页查询")
    @RequestMapping(value = "/listProcessStatePage.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse listProcessStatePage(HttpServletRequest request,
                                                 @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                                 @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                                                 @RequestParam(value = "groupCode", required = false, defaultValue = "") String groupCode,
                                                 @RequestParam(value = "page", required = false, defaultValue = "1") int page,
                                                 @RequestParam(value = "rows", required = false, defaultValue = "10") int rows,
                                                 @RequestParam(value = "processStateType", required = false, defaultValue = "all") String processStateType,
                                                 @RequestParam(value = "queryChildXzq", required = false, defaultValue = "1") int queryChildXzq,
                                                 @RequestParam(value = "processGroup", required = false, defaultValue = "") String processGroup) {
        // Any failure, including an unknown processStateType, is logged and returned as a failure
        // body rather than as an HTTP error.
        EasyUIResponse response = new EasyUIResponse();
        try {
            EnumProcessStateType enumProcessStateType = EnumProcessStateType.fromValue(processStateType);
            SysUser user = SysUserUtil.getSysUser(request);
            // queryChildXzq works as a flag: only 1 means true, and any other number means false.
            // processStateType defaults to "all" and goes through EnumProcessStateType before the
            // query.
            Page<T> pager = service.findPageByFilter(user,processGroup, enumProcessStateType, filterParam, sortParam, groupCode, queryChildXzq == 1, page, rows);
            // The total comes from the whole filtered set, while rows holds only the requested
            // page.
            response.setTotal(pager.getTotalElements());
            response.setRows(pager.getContent());
            return response;
        } catch (Exception e) {
            log.error("listProcessStatePage.json", e);
            return EasyUIResponse.buildFailureResponse(e);
        }
    }
    /**
     * The dictionary is built for the calling user and processGroup, so different roles can get
     * different entries.
     */
    @ApiOperation(value = "2-获取流程状态字典，不同的角色获取到的字典值不一样")
    @RequestMapping(value = "/getProcessStateMap.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    @RequireAuth
    public BaseResponse getProcessStateMap(HttpServletRequest request,  @RequestParam(value = "processGroup", required = false, defaultValue = "") String processGroup){
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            BaseObjectResponse baseObjectResponse =  new BaseObjectResponse();
            baseObjectResponse.setData(service.getProcessStateMap(user,processGroup));
            return baseObjectResponse;
        } catch (Exception ex) {
            log.error("getProcessStateMap.json", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }
    /**
     * The operation map is built per user and processGroup, like the state dictionary.
     */
    @ApiOperation(value = "3-获取流程操作权限")
    @RequestMapping(value = "/getProcessOperMap.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    @RequireAuth
    public BaseResponse getProcessOperMap(HttpServletRequest request,  @RequestParam(value = "processGroup", required = false, defaultValue = "") String processGroup){
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            BaseObjectResponse baseObjectResponse =  new BaseObjectResponse();
            baseObjectResponse.setData(service.getProcessOperMap(user,processGroup));
            return baseObjectResponse;
        } catch (Exception ex) {
            log.error("getProcessOperMap.json", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }
    @ApiOperation(value = "3-获取流程操作权限")
    @RequestMapping(value = "/getCurProcessStep.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    @RequireAuth
    public BaseResponse getCurProcessStep(HttpServletRequest request, @RequestParam(value = "xmid", required = false, defaultValue = "") String xmid){
        try {
            BaseObjectResponse baseObjectResponse =  new BaseObjectResponse();
            baseObjectResponse.setData(service.getCurProcessStep(xmid));
            return baseObjectResponse;
        } catch (Exception ex) {
            log.error("getCurProcessStep.json", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }
    @ApiOperation(value = "4-统计指定流程状态下的项目数")
    @RequestMapping(value = "/getCountGroupByProcessState.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    @RequireAuth
    public BaseResponse getCountGroupByProcessState(HttpServletRequest request, @RequestParam(value = "queryChildXzq", required = false, defaultValue = "1") int queryChildXzq, @RequestParam(value = "processGroup", required = false, defaultValue = "") String processGroup, @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam){
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            BaseObjectResponse baseObjectResponse =  new BaseObjectResponse();
            baseObjectResponse.setData(service.getCountGroupByProcessState(user,processGroup,filterParam,queryChildXzq == 1));
            return baseObjectResponse;
        } catch (Exception ex) {
            log.error("getCountGroupByProcessState.json", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }
    /**
     * Refuses the listed projects. isCheck defaults to 0 and reaches EnumIsCheck as its decimal
     * string, "0".
     */
    @ApiOperation(value = "5-退回，根据项目id")
    @RequireAuth
    @RequestMapping(value = "/refuse.do", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public BaseResponse refuse(HttpServletRequest request, String xmid, String comment, String checkFileName, String checkFilePath, String tag,@RequestParam(name = "checkState", required = false, defaultValue = "") String checkState, @RequestParam(name = "isCheck", required = false, defaultValue = "0") Integer isCheck) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // Ids arrive comma-separated. A null xmid throws inside the try and comes back as a
            // failure response. An empty string gives one empty id, and a repeated id stays in the
            // list twice and is locked twice.
            List<String> xmids = Arrays.asList(xmid.split(","));
            //先加锁
            xmids.forEach(f->{
                // Every id is locked before service.refuse runs, so the state change starts only
                // after this request holds all of its locks. The key joins the default entity's
                // lshType with the id, so equal ids under different types get different locks.
                lockUtil.getLock(service.getDefault().getLshType()+"_"+f);
            });
            // Only this id-list path forwards checkState. refuseByFilter calls refuse without it.
            service.refuse(xmids, user, comment, checkFileName, checkFilePath, checkState, tag, EnumIsCheck.fromValue(isCheck.toString()));
            // The count is the number of ids submitted, duplicates included, not a figure reported
            // by the service.
            Integer count = xmids.size();
            return  BaseObjectResponse.buildSuccessResponse(count.toString());
        } catch (Exception e) {
            log.error("refuse.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * Passes the listed projects. It uses the same id splitting, locking and count rules as
     * refuse.do.
     */
    @ApiOperation(value = "6-通过，根据项目id")
    @RequireAuth
    @RequestMapping(value = "/pass.do", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public BaseResponse pass(HttpServletRequest request, String xmid, String comment, String checkFileName, String checkFilePath, String tag, @RequestParam(name = "isCheck", required = false, defaultValue = "0") Integer isCheck) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            List<String> xmids = Arrays.asList(xmid.split(","));
            //先加锁
            xmids.forEach(f->{
                // Locks are taken in list order with the same key form as in refuse.do.
                lockUtil.getLock(service.getDefault().getLshType()+"_"+f);
            });
            service.pass(xmids, user, comment, checkFileName, checkFilePath, tag, EnumIsCheck.fromValue(isCheck.toString()));
            Integer count = xmids.size();
            return  BaseObjectResponse.buildSuccessResponse(count.toString());
        } catch (Exception e) {
            log.error("pass.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * Reverts the listed projects. It uses the same id splitting, locking and count rules as
     * refuse.do.
     */
    @ApiOperation(value = "7-撤回，根据项目id")
    @RequireAuth
    @RequestMapping(value = "/revert.do", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public BaseResponse revert(HttpServletRequest request, String xmid, String comment, String checkFileName, String checkFilePath, String tag, @RequestParam(name = "isCheck", required = false, defaultValue = "0") Integer isCheck) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            List<String> xmids = Arrays.asList(xmid.split(","));
            //先加锁
            xmids.forEach(f->{
                lockUtil.getLock(service.getDefault().getLshType()+"_"+f);
            });
            service.revert(xmids, user, comment, checkFileName, checkFilePath, tag, EnumIsCheck.fromValue(isCheck.toString()));
            Integer count = xmids.size();
            return  BaseObjectResponse.buildSuccessResponse(count.toString());
        } catch (Exception e) {
            log.error("pass.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * Stops the listed projects. It uses the same id splitting, locking and count rules as
     * refuse.do.
     */
    @ApiOperation(value = "8-终止，根据项目id")
    @RequireAuth
    @RequestMapping(value = "/stop.do", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public BaseResponse stop(HttpServletRequest request, String xmid, String comment, String checkFileName, String checkFilePath, String tag, @RequestParam(name = "isCheck", required = false, defaultValue = "0") Integer isCheck) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            List<String> xmids = Arrays.asList(xmid.split(","));
            //先加锁
            xmids.forEach(f->{
                lockUtil.getLock(service.getDefault().getLshType()+"_"+f);
            });
            service.stop(xmids, user, comment, checkFileName, checkFilePath, tag, EnumIsCheck.fromValue(isCheck.toString()));
            Integer count = xmids.size();
            return  BaseObjectResponse.buildSuccessResponse(count.toString());
        } catch (Exception e) {
            log.error("pass.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * Reverts every project whose id matches filterParam. The ids are looked up first and then
     * locked before any change is made.
     */
    @ApiOperation(value = "9-撤回，根据过滤条件")
    @RequireAuth
    @RequestMapping(value = "/revertByFilter.do", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public BaseResponse revertByFilter(HttpServletRequest request, String filterParam, String comment, String checkFileName, String checkFilePath, String tag, @RequestParam(name = "isCheck", required = false, defaultValue = "0") Integer isCheck) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            long start = System.currentTimeMillis();
            List<String> xmids = service.findIds(filterParam);
            System.out.println("查询耗时："+(System.currentTimeMillis()-start));
            start = System.currentTimeMillis();
            //先加锁
            xmids.forEach(f->{
                lockUtil.getLock(service.getDefault().getLshType()+"_"+f);
            });
            System.out.println("上锁耗时："+(System.currentTimeMillis()-start));
            service.revert(xmids, user, comment, checkFileName, checkFilePath, tag, EnumIsCheck.fromValue(isCheck.toString()));
            Integer count = xmids.size();
            return  BaseObjectResponse.buildSuccessResponse(count.toString());
        } catch (Exception e) {
            log.error("refuse.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * Stops every project whose id matches filterParam. The ids are looked up first and then
     * locked before any change is made.
     */
    @ApiOperation(value = "10-终止，根据过滤条件")
    @RequireAuth
    @RequestMapping(value = "/stopByFilter.do", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public BaseResponse stopByFilter(HttpServletRequest request, String filterParam, String comment, String checkFileName, String checkFilePath, String tag, @RequestParam(name = "isCheck", required = false, defaultValue = "0") Integer isCheck) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            long start = System.currentTimeMillis();
            List<String> xmids = service.findIds(filterParam);
            System.out.println("查询耗时："+(System.currentTimeMillis()-start));
            //先加锁
            start = System.currentTimeMillis();
            xmids.forEach(f->{
                lockUtil.getLock(service.getDefault().getLshType()+"_"+f);
            });
            System.out.println("上锁耗时："+(System.currentTimeMillis()-start));

            service.stop(xmids, user, comment, checkFileName, checkFilePath, tag, EnumIsCheck.fromValue(isCheck.toString()));
            Integer count = xmids.size();
            return  BaseObjectResponse.buildSuccessResponse(count.toString());
        } catch (Exception e) {
            log.error("refuse.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * Refuses every project matched by filterParam. It uses the same lookup-then-lock order as the
     * other filter endpoints.
     */
    @ApiOperation(value = "11-退回，根据过滤条件")
    @RequireAuth
    @RequestMapping(value = "/refuseByFilter.do", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public BaseResponse refuseByFilter(HttpServletRequest request, String filterParam, String comment, String checkFileName, String checkFilePath, String tag, @RequestParam(name = "isCheck", required = false, defaultValue = "0") Integer isCheck) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // An empty filter match gives an empty list. Nothing is locked, the service is still
            // called with no ids, and the reply count is "0".
            List<String> xmids = service.findIds(filterParam);
            //先加锁
            xmids.forEach(f->{
                lockUtil.getLock(service.getDefault().getLshType()+"_"+f);
            });
            // Unlike refuse.do, no checkState is passed here.
            service.refuse(xmids, user, comment, checkFileName, checkFilePath, tag, EnumIsCheck.fromValue(isCheck.toString()));
            Integer count = xmids.size();
            return  BaseObjectResponse.buildSuccessResponse(count.toString());
        } catch (Exception e) {
            log.error("refuse.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * Passes every project matched by filterParam. It uses the same lookup-then-lock order as the
     * other filter endpoints.
     */
    @ApiOperation(value = "12-通过，根据过滤条件")
    @RequireAuth
    @RequestMapping(value = "/passByFilter.do", method = RequestMethod.POST, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public BaseResponse passByFilter(HttpServletRequest request,String filterParam, String comment, String checkFileName, String checkFilePath, String tag, @RequestParam(name = "isCheck", required = false, defaultValue = "0") Integer isCheck) {
        try {
            long start = System.currentTimeMillis();
            SysUser user = SysUserUtil.getSysUser(request);
            List<String> xmids = service.findIds(filterParam);
            System.out.println("查询耗时："+(System.currentTimeMillis()-start));
            //先加锁
            start = System.currentTimeMillis();
            xmids.forEach(f->{
                lockUtil.getLock(service.getDefault().getLshType()+"_"+f);
            });
            System.out.println("上锁耗时："+(System.currentTimeMillis()-start));
            service.pass(xmids, user, comment, checkFileName, checkFilePath, tag, EnumIsCheck.fromValue(isCheck.toString()));
            // start was last reset before locking, so this figure covers locking and passing
            // together.
            System.out.println("处理耗时："+(System.currentTimeMillis()-start));
            Integer count = xmids.size();
            return  BaseObjectResponse.buildSuccessResponse(count.toString());
        } catch (Exception e) {
            log.error("pass.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    @ApiOperation(value = "13-excel导出，导出指定状态下的项目信息")
    @RequestMapping(value = "/exportExcelByProcessState.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = {MediaType.APPLICATION_JSON_UTF8_VALUE})
    @ResponseBody
    public void exportExcelByProcessState(HttpServletRequest request, HttpServletResponse response,
                                          @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                          @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                                          @RequestParam(name = "fileName", required = false, defaultValue = "台账") String fileName,
                                          @RequestParam(name = "groupCode", required = false, defaultValue = "project-list") String groupCode,
                                          @RequestParam(value = "processStateType", required = false, defaultValue = "all") String processStateType,
                                          @RequestParam(value = "queryChildXzq", required = false, defaultValue = "1") int queryChildXzq,
                                          @RequestParam(value = "processGroup", required = false, defaultValue = "") String processGroup,
                                          @RequestParam(name = "map", required = false, defaultValue = "") String map,
                                          @RequestParam(name = "template", required = false, defaultValue = "") String template) throws IllegalAccessException {
        // fieldMap stays null when map is blank. Otherwise the JSON text is parsed into a map
        // keyed by string.
        Map<String, Map> fieldMap = null;
        if (StrUtil.isNotBlank(map)) {
            fieldMap = JSON.parseObject(map, Map.class);
        }
        // There is no try/catch here, so any exception reaches the framework. The export is
        // written straight into response, so nothing is returned.
        SysUser user = SysUserUtil.getSysUser(request);
        if (user == null) { // 导出路径不经登录拦截：令牌取自参数 token 或请求头
            throw new IllegalAccessException("无效token或token已过期");
        }
        EnumProcessStateType enumProcessStateType = EnumProcessStateType.fromValue(processStateType);
        service.exportExcelByProcessState(response,fileName,user,processGroup, enumProcessStateType, filterParam, sortParam, groupCode, fieldMap, template, queryChildXzq==1);
    }
}
