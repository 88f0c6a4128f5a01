/*
 * Spring MVC controller under /model that exposes generic JSON endpoints to list, export, insert,
 * update, delete and aggregate rows of any table that has model field metadata. Most endpoints
 * first call countModelFieldsAll with the table name and return a FAILURE response with a fixed
 * message when the count is below one, so a request reaches ModelManageService or JdbcTemplate
 * only for a configured table. Row data arrives as JSON text, is parsed by fastjson into a HashMap
 * and passed to the service's save, update or delete methods, while filter and sort text passes
 * through requestFilter and requestOrder first. The FHK endpoints keep versions of a row: they
 * rename the existing row's process id with an "old-" prefix, then save or update a row whose
 * f_pid points back to it. Most handlers catch exceptions and report them as FAILURE with the
 * exception message instead of letting them propagate.
 */
package com.garralin.stxf.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.service.ModelFieldsService;
import com.garralin.base.metadata.service.ModelGroupService;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.base.metadata.vo.Gather;
import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.core.dao.RegionRepository;
import com.garralin.onemap.core.dao.zbtr.TbProjectGdbhCbbcgdZbtrXmRecordRepository;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.dto.MyLoginResponse;
import com.garralin.onemap.core.service.system.LoginService;
import com.garralin.onemap.core.service.system.LoginServiceUIS;
import com.garralin.onemap.core.service.system.MyTokenService;
import com.garralin.onemap.core.service.system.SysUserService;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.web.anno.RequireAuth;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Request handlers share no mutable state of their own; every handler reads only its request
 * parameters and delegates to the injected services, so concurrent calls are independent at this
 * level.
 */
@Controller
@RequestMapping({"/model"})
public class ModelManageAction
        extends BaseAction {
    @Value("${project.uploadDir}")
    protected String uploadDir;
    @Autowired
    LoginServiceUIS loginServiceUIS;
    @Autowired
    LoginService loginService;
    @Autowired
    SysUserService sysUserService;
    @Autowired
    MyTokenService tokenService;
    // Central service used by nearly every handler for the table check, queries, saves, updates,
    // deletes and the FHK versioning steps.
    @Autowired
    ModelManageService modelManageService;
    // Used only by findFields to read the field metadata of a table and group.
    @Autowired
    ModelGroupService modelGroupService;
    @Autowired
    ModelFieldsService modelFieldsService;
    @Autowired
    RedisTemplate redisTemplate;

    // Used only by downloadExcel to stream the query result as a spreadsheet into the servlet
    // response.
    @Autowired
    FileService fileService;

    @Autowired
    TbProjectGdbhCbbcgdZbtrXmRecordRepository tbProjectGdbhCbbcgdZbtrXmRecordRepository;
    @Autowired
    RegionRepository regionRepository;

    // Used only by groupBy, which builds its aggregate SQL here instead of going through
    // ModelManageService.
    @Autowired
    private JdbcTemplate jdbcTemplate;

    // Returns one page in EasyUI form, with rows set to the page content and total set to the full
    // match count. Unlike most handlers it has no try block, so a service exception propagates out
    // of the method. page and size may be null; they are passed through unchanged.
    @ResponseBody
    @RequestMapping(value = {"/findPages.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse findPages(@RequestParam(name = "tableName", required = false) String tableName,
                                  @RequestParam(name = "groupCode", required = false) String groupCode,
                                  @RequestParam(name = "filter", required = false, defaultValue = "") String filter,
                                  @RequestParam(name = "sort", required = false, defaultValue = "") String sort,
                                  @RequestParam(name = "page", required = false) Integer page,
                                  @RequestParam(name = "size", required = false) Integer size) {
        EasyUIResponse response = EasyUIResponse.buildSuccessResponse();

        // The table check guards every later step: a table with no model field rows is rejected
        // before any filter or order text is built for it.
        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            response.setStatus("FAILURE");
            response.setMessage("非数据库模型表配置表名");
            return response;
        }
        // A whitespace-only sort such as "  " is not caught by the empty default value, so it is
        // replaced here and requestOrder receives an empty string.
        if (StringUtils.isBlank(sort)) {
            sort = "";
        }
        // Note the argument order: size is passed before page, matching findPageList's parameters
        // rather than this method's.
        Page<Map<String, Object>> pager = this.modelManageService.findPageList(tableName, groupCode, ModelManageService.requestFilter(filter), modelManageService.requestOrder(tableName, sort), size, page);
        response.setRows(pager.getContent());
        response.setTotal(pager.getTotalElements());
        return response;
    }

    // Writes the query result as an Excel file straight into the servlet response on success and
    // returns no JSON body; only on the table check or on an exception does it return a JSON
    // response.
    @ResponseBody
    @RequestMapping(value = {"/downloadExcel.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse downloadExcel(HttpServletRequest request, HttpServletResponse response ,
                                  @RequestParam(name = "tableName", required = false) String tableName,
                                  @RequestParam(name = "groupCode", required = false) String groupCode,
                                  @RequestParam(name = "filter", required = false, defaultValue = "") String filter,
                                  @RequestParam(name = "sort", required = false, defaultValue = "") String sort,
                                  @RequestParam(name = "page", required = false) Integer page,
                                  @RequestParam(name = "size", required = false) Integer size) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseObjectResponse.setStatus("FAILURE");
            baseObjectResponse.setMessage("非数据库模型表配置表名");
            return baseObjectResponse;
        }
        if (StringUtils.isBlank(sort)) {
            sort = "";
        }

        try {
            if(count > 0) {
                // The same filter, order, size and page rules as findPages apply, so the export
                // contains exactly the rows that page would show.
                List<Map<String, Object>> list = this.modelManageService.findListPage(tableName, groupCode, ModelManageService.requestFilter(filter), modelManageService.requestOrder(tableName, sort), size, page);
                // The pair's key and value arrays are passed in that order as exportExcel's third
                // and fourth arguments, so both must come from getFieldsTitle for the same table
                // and group as the rows.
                AbstractMap.SimpleEntry<String[],String[]> titleArrayPair = modelManageService.getFieldsTitle(tableName, groupCode);
                fileService.exportExcel(response,list, titleArrayPair.getKey(), titleArrayPair.getValue());
                return null; // 已写出 .xlsx
            }
        }catch (Exception ex) {
            // Any failure in the query, the title lookup or the export ends here and is reported
            // through the JSON response instead of the file.
            baseObjectResponse.setStatus("FAILURE");
            baseObjectResponse.setMessage(ex.getMessage());
            ex.printStackTrace();
        }
        return baseObjectResponse;
    }


    // Returns all matching rows of the table restricted to the requested columns, without paging
    // or group filtering.
    @ResponseBody
    @RequestMapping(value = {"/findFieldAll.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse findFieldAll(@RequestParam(name = "tableName", required = false) String tableName,
                                  @RequestParam(name = "filter", required = false, defaultValue = "") String filter,
                                   @RequestParam(name = "fields", required = false, defaultValue = "") String fields,
                                   @RequestParam(name = "sort", required = false, defaultValue = "") String sort) {
        BaseObjectResponse response = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            response.setStatus("FAILURE");
            response.setMessage("非数据库模型表配置表名");
            return response;
        }
        try {

            if(StringUtils.isBlank(sort)) {
                sort = "";
            }
            // The filter and order fragments are concatenated into one condition string, so the
            // order part always ends the clause. The fields list is split on commas without
            // trimming: "a,b" gives ["a","b"], while the empty default gives a one-element array
            // holding an empty string.
            List<Map<String, Object>> list = this.modelManageService.findFieldList(tableName, ModelManageService.requestFilter(filter) + modelManageService.requestOrder(tableName, sort), fields.split(","));
            response.setData(list);
        }catch (Exception e) {
            response.setStatus("FAILURE");
            response.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return response;
    }

    // Like findFieldAll but selects by groupCode instead of an explicit column list, again
    // returning every matching row without paging.
    @ResponseBody
    @RequestMapping(value = {"/findAll.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse findAll(@RequestParam(name = "tableName", required = false) String tableName,
                                  @RequestParam(name = "groupCode", required = false) String groupCode,
                                  @RequestParam(name = "filter", required = false, defaultValue = "") String filter,
                                  @RequestParam(name = "sort", required = false, defaultValue = "") String sort) {
        BaseObjectResponse response = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            response.setStatus("FAILURE");
            response.setMessage("非数据库模型表配置表名");
            return response;
        }
        try {

            if(StringUtils.isBlank(sort)) {
                sort = "";
            }
            // As in findFieldAll, requestFilter output and requestOrder output are joined into a
            // single string, filter first, so the service receives one condition ending in the
            // order clause.
            List<Map<String, Object>> list = this.modelManageService.findList(tableName, groupCode, ModelManageService.requestFilter(filter) + modelManageService.requestOrder(tableName, sort));
            response.setData(list);
        }catch (Exception e) {
            response.setStatus("FAILURE");
            response.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return response;
    }

    // Returns the ModelFields metadata for a table and group rather than data rows; there is no
    // try block, so a lookup failure propagates.
    @ResponseBody
    @RequestMapping(value = {"/findFields.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse findFields(@RequestParam(name = "tableName", required = false) String tableName,
                                  @RequestParam(name = "groupCode", required = false) String groupCode) {
        BaseObjectResponse response = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            response.setStatus("FAILURE");
            response.setMessage("非数据库模型表配置表名");
            return response;
        }

        List<ModelFields> list = this.modelGroupService.findModelFields(tableName, groupCode);
        response.setData(list);

        return response;
    }

    // Inserts one row built from the JSON object in data, stamped with the id of the user taken
    // from the request, and returns whatever id saveModel gives back.
    @RequireAuth
    @ResponseBody
    @RequestMapping(value = {"/addModel.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse addModel(HttpServletRequest request,
                                  @RequestParam(name = "tableName", required = false) String tableName,
                                  @RequestParam(name = "token", required = false) String token,
                                  @RequestParam(name = "data", required = true) String data) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            SysUser user = SysUserUtil.getSysUser(request);            

            JSONObject json = JSONObject.parseObject(data);
            Map<String, Object> map = new HashMap<String, Object>();
            // Copying every key into a HashMap hands the service a Map of String to Object; nested
            // JSON values stay as fastjson JSONObject or JSONArray instances.
            for (String key : json.keySet()) {
                map.put(key, json.get(key));
            }
            // The last argument is true here and in addModelBatch, while the FHK endpoints pass
            // false.
            Object id = this.modelManageService.saveModel(map, tableName, user.getId(), true);

            baseResponse.setData(id);
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }


    // Inserts each object of the JSON array data in array order and returns the ids in that same
    // order. Saves run one at a time, so an exception stops the loop and the response reports
    // FAILURE without the ids, although earlier elements were already passed to saveModel.
    @RequireAuth
    @ResponseBody
    @RequestMapping(value = {"/addModelBatch.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse addModelBatch(HttpServletRequest request,
                                 @RequestParam(name = "tableName", required = false) String tableName,
                                 @RequestParam(name = "token", required = false) String token,
                                 @RequestParam(name = "data", required = true) String data) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            SysUser user = SysUserUtil.getSysUser(request);


            JSONArray array = JSONArray.parseArray(data);
            List<Object> result = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {

                // Each element must be a JSON object; getJSONObject is used for every index, so an
                // element of another kind cannot become a map here.
                JSONObject json = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                for (String key : json.keySet()) {
                    map.put(key, json.get(key));
                }
                Object id = this.modelManageService.saveModel(map, tableName, user.getId(), true);
                result.add(id);
            }
            baseResponse.setData(result);
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }


    // Updates one row from the JSON object in data; unlike addModel it reads no user from the
    // request, and it returns the value updateModel gives back.
    @ResponseBody
    @RequestMapping(value = {"/updateModel.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse updateModel(@RequestParam(name = "tableName", required = false) String tableName,
                                 @RequestParam(name = "token", required = false) String token,
                                 @RequestParam(name = "data", required = true) String data) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            JSONObject json = JSONObject.parseObject(data);
            Map<String, Object> map = new HashMap<String, Object>();
            for (String key : json.keySet()) {
                map.put(key, json.get(key));
            }
            Object projectId = this.modelManageService.updateModel(map, tableName);
            baseResponse.setData(projectId);
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }

    // Builds and runs a GROUP BY query: group columns come from the comma list, and each entry of
    // the statFields JSON object adds one aggregate column.
    @ResponseBody
    @RequestMapping(value = {"/groupBy.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse groupBy(@RequestParam(name = "tableName", required = true) String tableName,
                                    @RequestParam(name = "filter", required = true) String filter,
                                    @RequestParam(name = "groupByFields", required = true) String groupByFields,
                                    @RequestParam(name = "statFields", required = true) String statFields) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            // fieldMap supplies the table's field metadata by name; it is used both to resolve
            // group columns and as the set of column names the filter parser accepts.
            Map<String, ModelFields> fields = this.modelManageService.fieldMap(tableName);
            List<String> groups = new ArrayList<>();
            // Each group name is trimmed and resolved through the metadata, so " f_a, f_b "
            // becomes the metadata field names of f_a and f_b, joined again with commas and reused
            // as both the leading select columns and the GROUP BY list.
            for (String name : groupByFields.split(",")) {
                groups.add(ModelManageService.field(fields, name.trim()).getFieldName());
            }
            groupByFields = String.join(",", groups);
            String selectFields = groupByFields;
            Map<String,Object> statFieldMap = JSONObject.parseObject(statFields);
            for(Map.Entry<String,Object> statField: statFieldMap.entrySet()) {
                // The stat key is looked up in the metadata but the result is discarded; the SQL
                // below uses the key text itself, not a metadata field name.
                ModelManageService.field(fields, statField.getKey());
                // Only count, max, min and avg add a column; any other value matches no case and
                // is skipped without error. Example: {"f_area":"max"} appends ",max(f_area) as
                // f_area_max".
                switch (statField.getValue().toString()) {
                    case "count": {
                        selectFields = selectFields + String.format(",count(%s) as %s_count",statField.getKey(),statField.getKey()) ;
                    }
                    break;
                    case "max": {
                        selectFields = selectFields + String.format(",max(%s) as %s_max",statField.getKey(),statField.getKey()) ;
                    }
                    break;
                    case "min": {
                        selectFields = selectFields + String.format(",min(%s) as %s_min",statField.getKey(),statField.getKey()) ;
                    }
                    break;
                    case "avg": {
                        selectFields = selectFields + String.format(",avg(%s) as %s_avg",statField.getKey(),statField.getKey()) ;
                    }
                    break;
                }
            }
            List<Object> args = new ArrayList<>();
            // toSqlWhere turns the parsed filter into a WHERE fragment limited to the table's
            // field names and collects the bind values into args, in the order its placeholders
            // appear.
            String where = FilterParamParser.toSqlWhere(ModelManageService.requestFilter(filter), fields.keySet(), args);
            // The fragment is appended after "where 1=1", so it must be empty or start with a
            // connector. Example: groupByFields "f_code" and statFields {"f_id":"count"} give
            // "select f_code,count(f_id) as f_id_count from T where 1=1 ... group by f_code".
            String sql = String.format("select %s from %s where 1=1 %s group by %s",selectFields,tableName,where,groupByFields);
            // The bind values collected by the filter parser are passed as an array so they line
            // up with the placeholders in the WHERE fragment.
            List<Map<String,Object>> result = this.jdbcTemplate.queryForList(sql, args.toArray());
            baseResponse.setData(result);
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }

    // Batch form of updateModel: each object in the JSON array is updated in order and the
    // returned values are collected; an exception stops the loop and drops the collected results
    // from the response.
    @ResponseBody
    @RequestMapping(value = {"/batchUpdateModel.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse batchUpdateModel(@RequestParam(name = "tableName", required = false) String tableName,
                                    @RequestParam(name = "token", required = false) String token,
                                    @RequestParam(name = "data", required = true) String data) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();



        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            List<Object> result = new ArrayList<>();

            JSONArray jsonArray = JSONArray.parseArray(data);
            for(int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                for (String key : json.keySet()) {
                    map.put(key, json.get(key));
                }
                Object projectId = this.modelManageService.updateModel(map, tableName);
                result.add(projectId);
            }
            baseResponse.setData(result);
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }

    // Applies one state and optional remark to every project id in the comma list, recording the
    // current user's username rather than the user id. There is no table check here.
    @RequireAuth
    @ResponseBody
    @RequestMapping(value = {"/batchCheckJHKProject.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse batchCheckJHKProject(HttpServletRequest request,
                                             @RequestParam(name = "remark", required = false) String remark,
                                         @RequestParam(name = "state", required = true) Integer state,
                                             @RequestParam(name = "projectIds", required = true) String projectIds) {

        BaseObjectResponse baseResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);            
            List<String> ids = new ArrayList<>();
            // The ids are split on commas without trimming, so "a, b" yields "a" and " b".
            for(String id: projectIds.split(",")) {
                ids.add(id);
            }
            this.modelManageService.batchCheckJHKProject(ids,state,remark,user.getUsername());
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }
        return baseResponse;
    }



    // Deletes a single row by id; this handler starts from a success response and replaces it with
    // buildFailureResponse when the delete throws.
    @ResponseBody
    @RequestMapping(value = {"/delModel.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse delModel(@RequestParam(name = "tableName", required = false) String tableName,
                                 @RequestParam(name = "id", required = false) String id,
                                 @RequestParam(name = "token", required = false) String token) {
        BaseResponse baseResponse = BaseResponse.buildSuccessResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            this.modelManageService.delObjectById(tableName, id);
        }catch (Exception e) {
            baseResponse = BaseResponse.buildFailureResponse(e);
            e.printStackTrace();
        }
        return baseResponse;
    }

    // Deletes every row matching the where parameter after it passes through requestFilter, the
    // same conversion the query endpoints apply to their filter text.
    @ResponseBody
    @RequestMapping(value = {"/delModel2.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse delModel2(@RequestParam(name = "tableName") String tableName,
                                 @RequestParam(name = "where") String where,
                                 @RequestParam(name = "token", required = false) String token) {
        BaseResponse baseResponse = BaseResponse.buildSuccessResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            this.modelManageService.delObject(tableName, ModelManageService.requestFilter(where));
        }catch (Exception e) {
            baseResponse = BaseResponse.buildFailureResponse(e);
            e.printStackTrace();
        }
        return baseResponse;
    }

    // Deletes rows with the given code that have neither a state nor a process id set, so rows
    // already in a review or process are kept.
    @ResponseBody
    @RequestMapping(value = {"/delDiscardFhkByCode.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse delDiscardFhk(@RequestParam(name = "tableName", required = true) String tableName,
                                @RequestParam(name = "code", required = true) String code) {
        BaseResponse baseResponse = BaseResponse.buildSuccessResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            // Single quotes in the code are doubled before it is embedded, e.g. O'Brien becomes
            // 'O''Brien'. The fragment begins with "and", the same form as the other hand-built
            // conditions passed to delObject.
            String where = " and f_code = '"+code.replace("'", "''")+"' and f_state is null and f_process_id is null";
            this.modelManageService.delObject(tableName, where);
        }catch (Exception e) {
            baseResponse = BaseResponse.buildFailureResponse(e);
            e.printStackTrace();
        }
        return baseResponse;
    }

    // Among rows with the given code, state 1 and no process id, keeps only the newest by
    // f_create_time and deletes the rest by f_id.
    @ResponseBody
    @RequestMapping(value = {"/delOldRepeatByCode.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse delOldRepeatFhk(@RequestParam(name = "tableName", required = true) String tableName,
                                      @RequestParam(name = "code", required = true) String code) {
        BaseResponse baseResponse = BaseResponse.buildSuccessResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            // The order by is appended to the condition so the list comes back newest first, which
            // is what lets index 0 be treated as the row to keep.
            String where = " and f_code = '"+code.replace("'", "''")+"' and f_state = 1 and f_process_id is null order by f_create_time desc";
            List<Map<String, Object>> list = this.modelManageService.findList(tableName,null, where);
            if(list != null && list.size() > 0) {
                List ids = new ArrayList();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    // Skipping index 0 keeps the newest row. Example: three rows created at t3 >
                    // t2 > t1 give a list [t3, t2, t1], and only the f_id values of t2 and t1 are
                    // collected. Rows whose f_id is null are left out of the delete.
                    if (i > 0) {
                        Map<String,Object> m =  list.get(i);
                        Object oFid = m.get("f_id");
                        if(oFid != null) {
                            ids.add("'"+oFid.toString()+"'");
                        }
                    }
                }

                // nothing older than the newest record: skip the delete, "in ()" is invalid SQL
                if (!ids.isEmpty()) {
                    // The collected ids are already wrapped in single quotes, so joining them
                    // gives a list such as 'x','y' inside the IN clause.
                    String delcondi = " and f_id in ("+ StringUtils.join(ids.toArray(),",") +")";
                    this.modelManageService.delObject(tableName, delcondi);
                }
            }
        }catch (Exception e) {
            baseResponse = BaseResponse.buildFailureResponse(e);
            e.printStackTrace();
        }
        return baseResponse;
    }


    // Returns one row by id as a map, with groupCode passed to findObject along with the table and
    // id.
    @ResponseBody
    @RequestMapping(value = {"/getModelById.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse getModelById(@RequestParam(name = "tableName", required = false) String tableName,
                                     @RequestParam(name = "id", required = false) String id,
                                     @RequestParam(name = "groupCode", required = false) String groupCode,
                                     @RequestParam(name = "token", required = false) String token) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        try {
            Map<String, Object> map = this.modelManageService.findObject(tableName, id, groupCode);
            baseResponse.setData(map);
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }

    // Returns the extent of the rows matching filter as the string calcObjExtent produces; filter
    // is optional and is passed to requestFilter even when absent. There is no try block, so
    // service errors propagate.
    @RequireAuth
    @ResponseBody
    @RequestMapping({"/getModeExtent.json"})
    public BaseResponse getModelExtent(HttpServletRequest request,
                                     @RequestParam(name = "tableName", required = true) String tableName,
                                     @RequestParam(name = "filter", required = false) String filter) {
        SysUser user = SysUserUtil.getSysUser(request);

        BaseObjectResponse baseResponse = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }

        String boxWkt = this.modelManageService.calcObjExtent(tableName, ModelManageService.requestFilter(filter));
        baseResponse.setData(boxWkt);

        return baseResponse;
    }

    // Passes the parsed JSON object and the current user's id to checkFHKProject; no table check
    // is made, and on success the response carries no data.
    @RequireAuth
    @ResponseBody
    @RequestMapping(value = {"/checkFHKProject.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse checkFHKProject(HttpServletRequest request,
                                    @RequestParam(name = "data", required = true) String data) {
        SysUser user = SysUserUtil.getSysUser(request);

        BaseObjectResponse baseResponse = new BaseObjectResponse();
        try {

            JSONObject json = JSONObject.parseObject(data);
            Map<String, Object> map = new HashMap<String, Object>();
            for (String key : json.keySet()) {
                map.put(key, json.get(key));
            }

            this.modelManageService.checkFHKProject(map,user.getId());
        }catch (Exception e) {
           e.printStackTrace();
           baseResponse.setMessage(e.getMessage());
           baseResponse.setStatus("FAILURE");
        }


        return baseResponse;
    }

    // Creates a new version of an existing row: the original is marked old, then a copy of the
    // submitted data is saved as a new row linked back to it.
    @RequireAuth
    @ResponseBody
    @RequestMapping(value = {"/addFHKModel.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse addFHKModel(HttpServletRequest request,
                                  @RequestParam(name = "tableName", required = false) String tableName,
                                  @RequestParam(name = "token", required = false) String token,
                                  @RequestParam(name = "data", required = true) String data) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        try {

            SysUser user = SysUserUtil.getSysUser(request);

            JSONObject json = JSONObject.parseObject(data);
            Map<String, Object> map = new HashMap<String, Object>();
            for (String key : json.keySet()) {
                map.put(key, json.get(key));
            }

            //将原数据修改process_id
            Object fid = map.get("f_id");
            // This step must run before the save, while the id is still in the map. The process id
            // becomes "old-" plus the submitted f_process_id, e.g. "P1" gives "old-P1"; an absent
            // value gives "old-null". The data must contain f_id, otherwise toString throws and
            // the request fails.
            this.modelManageService.updateProcessId(tableName,fid.toString(),"old-"+map.get("f_process_id"),null,0);

            // The new row records the original id as f_pid. Removing f_id makes saveModel insert
            // instead of reusing the original key, and dropping the creation and check fields
            // keeps the original's values out of the copy.
            map.put("f_pid",fid);
            map.remove("f_id");
            map.remove("f_create_time");
            map.remove("f_check_time");
            map.remove("f_check_remark");
            map.remove("f_check_user_name");

            Object id = this.modelManageService.saveModel(map, tableName, user.getId(),false);
            baseResponse.setData(id);
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }

    // Marks the project row old, then either updates the submitted row (when data has f_id) or
    // saves it as a new row, in both cases linking it to projectId and the stripped processId.
    @RequireAuth
    @ResponseBody
    @RequestMapping(value = {"/rectifyFhk.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse rectifyFhk(HttpServletRequest request,
                                 @RequestParam(name = "tableName", required = false) String tableName,
                                   @RequestParam(name = "projectId", required = true) String projectId,
                                   @RequestParam(name = "processId", required = true) String processId,
                                 @RequestParam(name = "data", required = true) String data) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        try {

            SysUser user = SysUserUtil.getSysUser(request);

            JSONObject json = JSONObject.parseObject(data);
            Map<String, Object> map = new HashMap<String, Object>();
            for (String key : json.keySet()) {
                map.put(key, json.get(key));
            }

            //将原数据修改process_id
            processId = processId.replace("old-","");
            this.modelManageService.updateProcessId(tableName,projectId,"old-"+processId,null,0);

            Object id;
            if(map.containsKey("f_id")) {
                // When the submitted row has an id but no f_pid, every row already linked to
                // projectId is deleted before the update, and the updated row is flagged
                // f_newattach 1.
                if(!map.containsKey("f_pid") || map.get("f_pid") == null) {
                    String where = " and f_pid = '"+projectId.replace("'", "''")+"'";
                    modelManageService.delObject(tableName,where);
                    map.put("f_newattach",1);
                }

                map.put("f_pid",projectId);
                map.put("f_process_id",processId);

                id = this.modelManageService.updateModel(map, tableName);
            }else {
                // A row without f_id is inserted as new, linked to projectId and processId, with
                // f_newattach 0.
                map.put("f_pid", projectId);
                map.put("f_process_id", processId);
                map.put("f_newattach", 0);

                id = this.modelManageService.saveModel(map, tableName, user.getId(), false);
            }

            baseResponse.setData(id);
        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }

    // Loads the project row and, only if it has no f_pid, marks it old and saves a copy of it as
    // the new effective version; if f_pid is set nothing changes and the response has no data.
    @RequireAuth
    @ResponseBody
    @RequestMapping(value = {"/rectifyFhk2.json"}, method = {RequestMethod.GET, RequestMethod.POST}, produces = {"application/json;charset=UTF-8"})
    public BaseResponse rectifyFhk2(HttpServletRequest request,
                                    @RequestParam(name = "tableName", required = false) String tableName,
                                    @RequestParam(name = "projectId", required = true) String projectId,
                                    @RequestParam(name = "processId", required = true) String processId) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        try {
            SysUser user = SysUserUtil.getSysUser(request);

            // If findObject returns null for the id, the get below throws and the request ends as
            // FAILURE.
            Map<String, Object> map =  modelManageService.findObject(tableName,projectId,null);
            Object pid = map.get("f_pid");

            if(pid == null) {//是否为旧地址

                //将原数据修改process_id
                processId = processId.replace("old-","");
                this.modelManageService.updateProcessId(tableName,projectId,"old-"+processId,null,0);

                // The copy is linked to the original through f_pid, gets the stripped process id,
                // f_newattach 0 and f_state 1, and loses f_id so saveModel inserts a new row
                // instead of reusing the original key.
                map.put("f_pid",projectId);
                map.put("f_process_id", processId);
                map.put("f_newattach", 0);
                map.put("f_state", 1);//生效
                map.remove("f_id");

                Object id = this.modelManageService.saveModel(map, tableName, user.getId(), false);
                baseResponse.setData(id);
            }

        }catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
        }

        return baseResponse;
    }

    // POST endpoint that takes a Gather description as JSON body and returns the list gatherData
    // builds for the table named in the path. It has no try block.
    @ResponseBody
    @RequestMapping(value = "/gather/{tableName}", method = RequestMethod.POST)
    @RequireAuth
    public BaseResponse modelGather(HttpServletRequest request, @PathVariable String tableName, @RequestBody Gather gather) {
        SysUser user = SysUserUtil.getSysUser(request);
        // "000000" is only the starting value; both branches below replace it with the region code
        // looked up from the request's access token.
        String regioncode = "000000";
        String token = (String) request.getAttribute("access_token");
        // When UIS is enabled the user is resolved through loginServiceUIS by token; otherwise
        // loginService resolves the user and menus with the argument 1.
        if (this.loginServiceUIS.isUISEnable()) {
            MyLoginResponse userInfo = this.loginServiceUIS.queryUserByToken(token);
            regioncode = userInfo.getRegionCode();
        } else {
            MyLoginResponse userInfo = this.loginService.queryUserMenusByToken(token, 1);
            regioncode = userInfo.getRegionCode();
        }
        BaseObjectResponse baseResponse = new BaseObjectResponse();

        Long count = this.modelManageService.countModelFieldsAll(tableName);
        if (count < 1) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage("非数据库模型表配置表名");
            return baseResponse;
        }
        // The table check runs after the token lookup, so a failing lookup fails the request even
        // for a table that is not configured.
        List re = this.modelManageService.gatherData(tableName, gather);
        baseResponse.setData(re);
        return baseResponse;
    }
}
