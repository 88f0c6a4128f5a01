/*
 * Supplies generic project-record endpoints for concrete subclasses: save, neighbour lookup,
 * delete, detail, paged list, grouped statistics, field lists, totals, and Excel or shapefile
 * export. The type parameters tie an entity T to its query service S, and a DTO X to the manager
 * service F that works with X, T and S. Queries, statistics and exports go to S, while save,
 * delete and DTO detail go to F. Both services come in through the constructor, and LockUtil is
 * field-injected for delete. Most handlers that return a BaseResponse log exceptions and turn them
 * into a failure body; the export, field-list and total handlers let them propagate.
 */
package com.garralin.stxf.action.zbph;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.constant.base.EnumXzqLevel;
import com.garralin.onemap.zbph.domain.base.BaseXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;
import com.garralin.onemap.zbph.supoort.LockUtil;
import com.garralin.web.anno.RequireAuth;

import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Declares no controller or class-level mapping annotation of its own, so the paths below are
 * combined with whatever prefix the concrete subclass declares.
 */
public class BaseXmxxController<T extends BaseXmxx,
        S extends AbstractXmxxService<T>,
        X extends XmxxDTO<T>,
        F extends AbstractXmxxManagerService<X, T, S>> {
    /**
     * The logger is keyed to this base class, so errors from every subclass are logged under this
     * name.
     */
    private static final Logger log = LoggerFactory.getLogger(BaseXmxxController.class);

    protected final S service;
    protected final F managerService;

    @Autowired
    protected LockUtil lockUtil;

    /**
     * Subclasses pass in their concrete services. Both fields are final and are set only here.
     */
    public BaseXmxxController(S xmxxService, F managerService) {
        this.service = xmxxService;
        this.managerService = managerService;
    }

    /**
     * 保存
     *
     * @return
     */
    @ApiOperation(value = "保存项目")
    @RequireAuth
    @RequestMapping(value = "/saveOrUpdate.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse saveOrUpdate(HttpServletRequest request, @RequestBody X xmxxDTO) {
        try {
            //加锁
            managerService.lock(xmxxDTO);
            SysUser sysUser = SysUserUtil.getSysUser(request);
            // Whatever saveOrUpdate returns becomes the payload of the success response.
            return BaseObjectResponse.buildSuccessResponse(managerService.saveOrUpdate(xmxxDTO, sysUser));
        } catch (Exception ex) {
            log.error("saveOrUpdate.do", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    /**
     * 上一个下一个
     *
     * @return
     */
    @ApiOperation(value = "上一个下一个查询")
    @RequireAuth
    @RequestMapping(value = "/findPreCurNextIds.json", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findPreCurNextIds(HttpServletRequest request,
                                          @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                          @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                                          @RequestParam(value = "xmid") String xmid) {
        try {
            BaseObjectResponse resp = new BaseObjectResponse();
            // filter and sort default to empty strings, while xmid is required. A request without
            // xmid fails in binding, before this try runs.
            resp.setData(service.findPreCurNextIds(filterParam, sortParam, xmid));
            return resp;
        } catch (Exception ex) {
            log.error("findPreCurNextIds.do", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    /**
     * 删除
     *
     * @return
     */
    @ApiOperation(value = "删除项目")
    @RequireAuth
    @RequestMapping(value = "/delete.do", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse delete(HttpServletRequest request, String xmid) {
        try {
            //加锁
            lockUtil.getLock(service.getDefault().getLshType() + "_" + xmid);
            // Deletion goes through the manager service only after the lock call has returned.
            managerService.deleteByXmid(xmid);
            return BaseObjectResponse.buildSuccessResponse("删除成功");
        } catch (Exception ex) {
            log.error("delete.do", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    /**
     * 查询详情
     *
     * @param request
     * @param xmid
     * @return
     */
    @ApiOperation("项目详情")
    @ResponseBody
    @RequireAuth
    @RequestMapping(value = "/detail.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public BaseResponse detail(HttpServletRequest request, String xmid) {
        try {
            // Detail comes back from the manager service as the DTO X, not as the entity T that
            // listPage returns in its rows.
            X dto = managerService.detailByXmid(xmid);
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(dto);
            return baseObjectResponse;
        } catch (Exception ex) {
            log.error("detail.json", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    /**
     * 列表（分页）查询
     *
     * @param request
     * @return
     */
    @ApiOperation("分页查询")
    @ResponseBody
    @RequestMapping(value = "/listPage.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    public BaseResponse queryPage(HttpServletRequest request,
                                  @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                  @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                                  @RequestParam(value = "groupCode", required = false, defaultValue = "") String groupCode,
                                  @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                  @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows
    ) {
        EasyUIResponse easyUIResponse = new EasyUIResponse();
        try {
            // The looked-up user is discarded; an exception from the lookup is returned as a
            // failure response.
            SysUserUtil.getSysUser(request);
            // page defaults to 1 and rows to 10, and both are passed through unchanged. groupCode
            // goes to the service alongside the filter and sort.
            Page<T> pages = service.findPageByFilter(filterParam, sortParam, groupCode, page, rows);
            // Total counts every match across all pages, while rows carries only the requested
            // page.
            easyUIResponse.setTotal(pages.getTotalElements());
            easyUIResponse.setRows(pages.getContent());
            return easyUIResponse;
        } catch (Exception ex) {
            log.error("listPage.json", ex);
            return EasyUIResponse.buildFailureResponse(ex);
        }
    }

    /**
     * 统计
     *
     * @param request
     * @return
     */
    @ApiOperation("统计stat")
    @ResponseBody
    @RequestMapping(value = "/stat.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    public BaseResponse stat(HttpServletRequest request,
                             @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                             @RequestParam(value = "xzqLevel", required = false, defaultValue = "") String xzqLevel,
                             @RequestParam(value = "statFields", required = false, defaultValue = "") String statFields,
                             @RequestParam(value = "statMethods", required = false, defaultValue = "") String statMethods,
                             @RequestParam(value = "groupFields", required = false, defaultValue = "") String groupFields
    ) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // The map is a HashMap, so the order in which the fields were given is not kept.
            Map<String, EnumStatType> statFieldMap = new HashMap<>();
            // For example, statFields a;b with statMethods m1;m2 yields a mapped to fromValue(m1)
            // and b mapped to fromValue(m2).
            List<String> statFieldLst = Arrays.stream(statFields.split(";")).collect(Collectors.toList());
            List<String> statMethodLst = Arrays.stream(statMethods.split(";")).collect(Collectors.toList());

            // 统计字段与统计方式按位置一一对应
            for (int i = 0; i < statFieldLst.size(); i++) {
                // The loop runs over the field count. Extra methods are ignored. Too few methods
                // throw IndexOutOfBoundsException, which the catch turns into a failure response.
                // A repeated field name keeps only its last method.
                statFieldMap.put(statFieldLst.get(i), EnumStatType.fromValue(statMethodLst.get(i)));
            }
            List data = null;
            // A non-blank xzqLevel is converted to EnumXzqLevel and the level-aware stat overload
            // is used; otherwise the overload without a level runs.
            if (StrUtil.isNotBlank(xzqLevel)) {
                EnumXzqLevel enumXzqLevel = EnumXzqLevel.fromValue(xzqLevel);
                // groupFields is split on commas, unlike the semicolons used for statFields and
                // statMethods.
                data = service.stat(filterParam, enumXzqLevel, statFieldMap, groupFields.split(","));
            } else {
                data = service.stat(filterParam,statFieldMap, groupFields.split(","));
            }

            response.setData(data);
            return response;
        } catch (Exception ex) {
            log.error("listPage.json", ex);
            return EasyUIResponse.buildFailureResponse(ex);
        }
    }


    /**
     * 查询台账展示字段
     *
     * @param groupCode
     * @return
     */
    @RequestMapping(value = "/findFields.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findFields(@RequestParam(name = "groupCode", required = false, defaultValue = "project-list") String groupCode) {
        BaseObjectResponse response = new BaseObjectResponse();
        // There is no try here, so a failure in the field lookup propagates. groupCode defaults to
        // project-list.
        List<ModelFields> list = service.findGroupFields(groupCode);
        response.setData(list);
        return response;
    }


    /**
     * 导出台账
     *
     * @return
     */
    @ApiOperation("excel导出")
    @RequestMapping(value = "/exportExcel.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public void exportExcel(HttpServletRequest request,
                            HttpServletResponse response,
                            @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                            @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                            @RequestParam(name = "fileName", required = false, defaultValue = "台账") String fileName,
                            @RequestParam(name = "groupCode", required = false, defaultValue = "project-list") String groupCode,
                            @RequestParam(name = "map", required = false, defaultValue = "") String map,
                            @RequestParam(name = "template", required = false, defaultValue = "") String template,
                            @RequestParam(name = "fieldMap", required = false, defaultValue = "") String fieldMap) throws IllegalAccessException {
        if (SysUserUtil.getSysUser(request) == null) { // 导出路径不经登录拦截：令牌取自参数 token 或请求头
            // The exception is thrown rather than caught, so an export without a user ends in an
            // error instead of a file.
            throw new IllegalAccessException("无效token或token已过期");
        }
        // A blank map leaves valueMap null, and the service then receives null rather than an
        // empty map.
        Map<String, Map> valueMap = null;
        if (StrUtil.isNotBlank(map)) {
            valueMap = JSON.parseObject(map, Map.class);
        }
        LinkedHashMap<String, String> fldMap = null;
        if (StrUtil.isNotBlank(fieldMap)) {
            // fieldMap is parsed into a LinkedHashMap, so its entries keep the order in which they
            // were parsed. A blank value leaves it null.
            fldMap = JSON.parseObject(fieldMap, LinkedHashMap.class);
        }
        // The service writes the workbook directly to the servlet response, and nothing is
        // returned here.
        service.exportExcel(response, fileName, filterParam, sortParam, groupCode, valueMap, template, fldMap);
    }

    /**
     * 导出台账
     *
     * @return
     */
    @ApiOperation("shp导出")
    @RequestMapping(value = "/exportShp.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public void exportShp(HttpServletRequest request,
                          HttpServletResponse response,
                          @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                          @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                          @RequestParam(name = "fileName", required = false, defaultValue = "台账") String fileName,
                          @RequestParam(name = "groupCode", required = false, defaultValue = "") String groupCode,
                          @RequestParam(name = "map", required = false, defaultValue = "") String map) throws IllegalAccessException {
        if (SysUserUtil.getSysUser(request) == null) { // 导出路径不经登录拦截：令牌取自参数 token 或请求头
            throw new IllegalAccessException("无效token或token已过期");
        }
        // Here the parsed map parameter is passed as fieldMap, and groupCode defaults to empty
        // rather than to project-list as it does in exportExcel.
        Map<String, Map> fieldMap = null;
        if (StrUtil.isNotBlank(map)) {
            fieldMap = JSON.parseObject(map, Map.class);
        }
        // The shapefile is written straight to the response, and any exception propagates.
        service.exportShp(response, fileName, filterParam, sortParam, groupCode, fieldMap);
    }


    /**
     * 台账统计
     *
     * @param filterParam
     * @return
     */
    @RequestMapping(value = "/total.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryTotal(@RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam) {
        BaseObjectResponse response = new BaseObjectResponse();
        // There is no try; the filter defaults to empty and the service's result becomes the
        // payload as it is.
        response.setData(service.queryTotal(filterParam));
        return response;
    }
}
