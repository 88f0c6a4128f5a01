/*
 * Exposes a generic set of REST endpoints under /zbph/{serviceName} that work on whichever table
 * the model metadata registers for that service name. Each handler first resolves serviceName to a
 * table name via getTableName. It then builds a fresh EntityServiceUtil bound to that table and
 * delegates the work to it: paging, filtered results, field lists, save, delete, detail,
 * previous/next lookup, and Excel or shapefile export. Apart from the injected metadata service,
 * nothing is shared between requests. Six of the ten handlers catch exceptions, log them and
 * return a failure response; the field, total and export handlers let exceptions leave the method.
 */
package com.garralin.stxf.action.zbph;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.domain.ModelObjectinfo;
import com.garralin.base.metadata.service.ModelObjectinfoService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.service.base.impl.EntityServiceUtil;
import com.garralin.web.anno.RequireAuth;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 基础通用action类
 */
@PropertySource("classpath:application-project.properties")
@RestController
@RequestMapping("/zbph/{serviceName}")
public class BaseEntityController {
    private static final Logger log = LoggerFactory.getLogger(BaseEntityController.class);
    /**
     * Metadata lookup used only by getTableName to turn the URL's serviceName into the physical
     * table that every EntityServiceUtil is built for.
     */
    @Autowired
    private ModelObjectinfoService objectinfoService;

    /**
     * Returns one page of filtered, sorted rows plus the overall match count in the EasyUI grid
     * shape. The page number is 1-based by default, with 10 rows per page.
     */
    @ApiOperation("1-分页查询")
    @RequestMapping(value = "/listPage.json",
            method = {RequestMethod.POST, RequestMethod.GET},
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse queryPage(HttpServletRequest request,
                                  @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                  @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                                  @RequestParam(value = "groupCode", required = false, defaultValue = "") String groupCode,
                                  @RequestParam(value = "page", required = false, defaultValue = "1") Integer page,
                                  @RequestParam(value = "rows", required = false, defaultValue = "10") Integer rows,
                                  @PathVariable String serviceName) {
        EasyUIResponse response = new EasyUIResponse();
        try {
            // An unknown serviceName makes getTableName throw here, before any query runs, so the
            // catch below turns it into a failure response.
            EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
            Page<HashMap> pages = service.findPageByFilter(filterParam, sortParam, groupCode, page, rows);
            // The total comes from the whole filtered set, not from this page. For example, page=3
            // and rows=10 over 25 matches gives total 25 with 5 rows.
            response.setTotal(pages.getTotalElements());
            response.setRows(pages.getContent());
            return response;
        } catch (Exception e) {
            log.error("listPage.json", e);
            return EasyUIResponse.buildFailureResponse(e);
        }
    }

    /**
     * Same filter, sort and groupCode inputs as listPage.json but without paging; whatever
     * findByFilter returns is wrapped as the response data.
     */
    @ApiOperation("2-查询total")
    @RequestMapping(value = "/listTotal.json",
            method = {RequestMethod.POST, RequestMethod.GET},
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse queryTotal(HttpServletRequest request,
                                   @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                   @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                                   @RequestParam(value = "groupCode", required = false, defaultValue = "") String groupCode,
                                   @PathVariable String serviceName) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
            response.setData(service.findByFilter(filterParam, sortParam, groupCode));
            return response;
        } catch (Exception e) {
            log.error("listPage.json", e);
            return EasyUIResponse.buildFailureResponse(e);
        }
    }

    /**
     * Returns the field definitions of the given field group for this service's table. groupCode
     * defaults to project-list when omitted.
     */
    @ApiOperation("3-查询显示的字段，指定groupCode")
    @RequestMapping(path = "/findFields.json",
            method = {RequestMethod.GET, RequestMethod.POST},
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse findFields(
            @RequestParam(name = "groupCode", required = false, defaultValue = "project-list") String groupCode,
            @PathVariable String serviceName) {
        BaseObjectResponse response = new BaseObjectResponse();
        // No try/catch here, so an unknown serviceName or a service error propagates out of the
        // handler instead of becoming a failure response.
        EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
        List<ModelFields> list = service.findGroupFields(groupCode);

        response.setData(list);
        return response;
    }

    /**
     * Inserts or updates one entity sent as a JSON object body; whether it is an insert or an
     * update is decided inside EntityServiceUtil.saveOrUpdate.
     */
    @ApiOperation("4-保存实体")
    @RequireAuth
    @RequestMapping(value = "/saveOrUpdate.do",
            method = {RequestMethod.POST},
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse saveOrUpdate(HttpServletRequest request, @RequestBody HashMap entity,@PathVariable String serviceName) {
        try {
            EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
            // The current user is read from the request and handed to the service alongside the
            // entity map.
            SysUser user = SysUserUtil.getSysUser(request);
            service.saveOrUpdate(entity, user);
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception e) {
            log.error("saveOrUpdate.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }

    }

    /**
     * Deletes one row by id. Because id has no annotation, Spring binds it from a request
     * parameter named id, and it arrives as null when that parameter is absent.
     */
    @ApiOperation("5-删除实体")
    @RequireAuth
    @RequestMapping(value = "/delete.do",
            method = {RequestMethod.POST,RequestMethod.GET},
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse delete(HttpServletRequest request,String id, @PathVariable String serviceName) {
        try {
            EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
            service.deleteById(id);
            return BaseObjectResponse.buildSuccessResponse("删除成功");
        } catch (Exception e) {
            log.error("delete.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     * Loads one row by id as a map and wraps it in the response data; accepts GET only.
     */
    @ApiOperation("6-实体详情")
    @RequireAuth
    @RequestMapping(value = "/detail.json",
            method = RequestMethod.GET,
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse detail(HttpServletRequest request,String id, @PathVariable String serviceName) {
        try {
            EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
            Map result=service.findById(id);
            BaseObjectResponse baseObjectResponse=new BaseObjectResponse();
            baseObjectResponse.setData(result);
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("detail.json", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     * Streams an Excel file straight into the servlet response instead of returning a body, so the
     * declared JSON content type does not describe the output.
     */
    @ApiOperation("7-导出excel")
    @RequestMapping(value = "/exportExcel.do",
            method = {RequestMethod.GET,RequestMethod.POST},
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public void exportExcel(HttpServletRequest request,
                            HttpServletResponse response,
                            @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                            @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                            @RequestParam(name = "fileName", required = false, defaultValue = "台账") String fileName,
                            @RequestParam(name = "groupCode", required = false, defaultValue = "project-list") String groupCode,
                            @RequestParam(name = "map", required = false, defaultValue = "") String map,
                            @RequestParam(name = "template", required = false, defaultValue = "") String template,
                            @PathVariable String serviceName
    ) {
        // map is an optional JSON object whose values are themselves objects, for example
        // {"name":{...}}. When map is blank, fieldMap stays null and that null is passed on to the
        // service.
        Map<String, Map> fieldMap = null;
        if (StrUtil.isNotBlank(map)) {
            fieldMap = JSON.parseObject(map, Map.class);
        }
        EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
        // No try/catch, so failures surface as an exception from the handler rather than as a
        // failure response.
        service.exportExcel(response, fileName, filterParam, sortParam, groupCode, fieldMap, template);
    }

    /**
     * Same flow as exportExcel, but it writes a shapefile export, takes no template, and uses an
     * empty default groupCode instead of project-list.
     */
    @ApiOperation("8-导出shp")
    @RequestMapping(value = "/exportShp.do",
            method = {RequestMethod.GET,RequestMethod.POST},
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public void exportShp(HttpServletRequest request,
                          HttpServletResponse response,
                          @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                          @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                          @RequestParam(name = "fileName", required = false, defaultValue = "台账") String fileName,
                          @RequestParam(name = "groupCode", required = false, defaultValue = "") String groupCode,
                          @RequestParam(name = "map", required = false, defaultValue = "") String map,
                          @PathVariable String serviceName
    ) {
        Map<String, Map> fieldMap = null;
        if (StrUtil.isNotBlank(map)) {
            fieldMap = JSON.parseObject(map, Map.class);
        }
        EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
        service.exportShp(response, fileName, filterParam, sortParam, groupCode, fieldMap);
    }

    /**
     * Overload of queryTotal on a different path that takes only filterParam and returns whatever
     * service.queryTotal computes for it; it has no exception handling.
     */
    @ApiOperation("9-查询所有")
    @RequestMapping(value = "/total.json",
            method = {RequestMethod.GET,RequestMethod.POST},
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse queryTotal(
                                   @RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                   @PathVariable String serviceName) {
        BaseObjectResponse response = new BaseObjectResponse();

        EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
        response.setData(service.queryTotal(filterParam));

        return response;
    }

    /**
     * Returns the ids around the record xmid within the filtered, sorted sequence, for
     * previous/next navigation. It accepts POST only, and xmid is a required request parameter.
     */
    @ApiOperation("10-上一个下一个查询")
    @RequireAuth
    @RequestMapping(value = "/findPreCurNextIds.json",
            method = RequestMethod.POST,
            produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse findPreCurNextIds(HttpServletRequest request,@RequestParam(value = "filterParam", required = false, defaultValue = "") String filterParam,
                                          @RequestParam(value = "sortParam", required = false, defaultValue = "") String sortParam,
                                          @RequestParam("xmid") String xmid, @PathVariable String serviceName) {
        try {
            BaseObjectResponse baseObjectResponse=new BaseObjectResponse();
            EntityServiceUtil service = new EntityServiceUtil(getTableName(serviceName));
            baseObjectResponse.setData(service.findPreCurNextIds(filterParam,sortParam,xmid));
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("findPreCurNextIds.do", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }


    /**
     * Shared first step of every handler: it maps the URL's serviceName to its table name through
     * the metadata service.
     */
    private String getTableName(String serviceName) {
        ModelObjectinfo modelObjectinfo = objectinfoService.findByServiceName(serviceName);
        // A name with no metadata entry is rejected with a RuntimeException, so a request for an
        // unregistered service never reaches EntityServiceUtil.
        if (modelObjectinfo == null) {
            throw new RuntimeException("参数有误");
        }
        return modelObjectinfo.getTableName();
    }
}
