/*
 * Exposes JSON endpoints under /dict to create, list, find and delete dictionaries and their
 * values, with each handler passing its request data to DictService. Each handler wraps its
 * service call in a try block, so any exception becomes a failure response built from that
 * exception rather than an error from the servlet container. This includes a bad page number.
 * Paged list endpoints turn the client's one-based page into a zero-based index and return an
 * EasyUIResponse carrying total and rows. Single-item lookups put the found object in a
 * BaseObjectResponse's data field.
 */
package com.garralin.stxf.action;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.onemap.core.domain.Dict;
import com.garralin.onemap.core.domain.Dict2Values;
import com.garralin.onemap.core.domain.DictValue;
import com.garralin.onemap.core.service.DictService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dict")
public class DictAction {
    private Logger logger = Logger.getLogger(DictAction.class);

    @Autowired
    DictService dictService;


    @RequestMapping(value = "/addDict.json",method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse addDict(HttpServletRequest request, @ModelAttribute Dict dict) {

        BaseResponse response = new BaseResponse();
        try {
            dictService.addOneDict(dict);

        } catch (Exception ex) {
            logger.info(ex, ex);
            return BaseResponse.buildFailureResponse(ex);
        }
        return response;
    }

    /**
     * Pages dictionaries using an optional filter and sort.
     */
    @RequestMapping(value = "/listDicts.json",method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public EasyUIResponse listDicts(HttpServletRequest request, String filterParam, String sortParam, String page, String rows) {
        EasyUIResponse response = new EasyUIResponse();
        try {
            // The client sends one-based pages, so page "1" becomes start 0 and rows "20" becomes
            // limit 20. A missing or non-numeric value throws NumberFormatException, which the
            // catch turns into a failure response.
            int start = Integer.valueOf(page) - 1;
            int limit = Integer.valueOf(rows);
            // An absent or empty filter is sent to the service as an empty string rather than
            // null.
            if (StringUtils.isEmpty(filterParam))
                filterParam = "";
            // Without a sortParam, results sort by SORT_creattime_DESC. A given value replaces
            // this default and is passed with a leading semicolon, so "SORT_name_ASC" becomes
            // ";SORT_name_ASC".
            String newSortParam = "SORT_creattime_DESC";
            if (!StringUtils.isEmpty(sortParam))
                newSortParam = ";" + sortParam;
            Page<Dict> pager = dictService.queryDictByFilter(filterParam, newSortParam, start, limit);
            // The total is the match count across all pages, while rows holds only the current
            // page.
            response.setTotal(pager.getTotalElements());
            response.setRows(pager.getContent());

        } catch (Exception ex) {
            logger.info(ex, ex);
            return EasyUIResponse.buildFailureResponse(ex);
        }
        return response;
    }

    /**
     * Passes the ids string to the service as received; on success the body is a
     * BaseObjectResponse with no data set.
     */
    @RequestMapping(value = "/deleteDict.json", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse deleteDict(HttpServletRequest request, String ids) {

        BaseObjectResponse response = new BaseObjectResponse();
        try {
            dictService.deleteDict(ids);
        } catch (Exception ex) {
            return BaseResponse.buildFailureResponse(ex);
        }
        return response;
    }

    /**
     * Follows the same flow as addDict, but binds and stores a DictValue.
     */
    @RequestMapping(value = "/addDictValue.json",method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse addDictValue(HttpServletRequest request, @ModelAttribute DictValue dictValue) {

        BaseResponse response = new BaseResponse();
        try {
            dictService.addOneDictValue(dictValue);
        } catch (Exception ex) {
            logger.info(ex, ex);
            return BaseResponse.buildFailureResponse(ex);
        }
        return response;
    }

    /**
     * Pages the values of the dictionary named by dictId, using the same one-based to zero-based
     * page conversion as listDicts. No filter or sort is applied here, and GET is allowed as well
     * as POST.
     */
    @RequestMapping(value = "/listDictValues.json",method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public EasyUIResponse listDictValues(HttpServletRequest request, String dictId, String page, String rows) {
        EasyUIResponse response = new EasyUIResponse();
        try {
            int start = Integer.valueOf(page) - 1;
            int limit = Integer.valueOf(rows);
            Page<DictValue> pager = dictService.queryDictValueByDictId(dictId, start, limit);
            response.setTotal(pager.getTotalElements());
            response.setRows(pager.getContent());

        } catch (Exception ex) {
            logger.info(ex, ex);
            return EasyUIResponse.buildFailureResponse(ex);
        }
        return response;
    }

    /**
     * On success the body is a BaseObjectResponse with no data; a service exception is logged and
     * returned as a failure.
     */
    @RequestMapping(value = "/deleteDictValue.json", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse deleteDictValue(HttpServletRequest request, String ids) {

        BaseObjectResponse response = new BaseObjectResponse();
        try {
            dictService.deleteDictValue(ids);

        } catch (Exception ex) {
            logger.info(ex, ex);
            return BaseResponse.buildFailureResponse(ex);
        }
        return response;
    }



    /**
     * The object the service returns for the id becomes the response data.
     */
    @RequestMapping(value = "/findDictById.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findDictById(HttpServletRequest request, String id) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            Dict dict = dictService.findDictById(id);
            response.setData(dict);

        } catch (Exception ex) {
            logger.info(ex, ex);
            return BaseResponse.buildFailureResponse(ex);
        }
        return response;
    }

    /**
     * Works like findDictById but for a single DictValue.
     */
    @RequestMapping(value = "/findDictValueById.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findDictValueById(HttpServletRequest request, String id) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            DictValue dictValue = dictService.findDictValueById(id);
            response.setData(dictValue);

        } catch (Exception ex) {
            logger.info(ex, ex);
            return BaseResponse.buildFailureResponse(ex);
        }
        return response;
    }

    //查询字典表值
    @RequestMapping(value = "/findDictValuesByKey.json", method = {RequestMethod.POST, RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public EasyUIResponse findDictValuesByKey(HttpServletRequest request, String keys, String level) {
        EasyUIResponse response = new EasyUIResponse();
        try {
            // Level defaults to 1 when empty, and "3" becomes 3. A non-numeric level throws, and
            // the catch reports that as a failure.
            int start = 1;
            if (StringUtils.isNotEmpty(level))
                start = Integer.valueOf(level);

            List<Dict2Values> dictResults = dictService.queryDictValuesByDictKeys(keys, start);
            // This lookup is not paged, so the total is simply the number of Dict2Values groups
            // returned.
            response.setTotal(dictResults.size());
            response.setRows(dictResults);

        } catch (Exception ex) {
            logger.info(ex, ex);
            return EasyUIResponse.buildFailureResponse(ex);
        }
        return response;
    }

    /**
     * Runs the same dictId query and page conversion as listDictValues, returning a page of
     * DictValue rows.
     */
    @RequestMapping(value = "/listDictsByYw.json",method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public EasyUIResponse listDictsByYw(HttpServletRequest request, String dictId, String page, String rows) {
        EasyUIResponse response = new EasyUIResponse();
        try {

            int start = Integer.valueOf(page) - 1;
            int limit = Integer.valueOf(rows);
            Page<DictValue> pager = dictService.queryDictValueByDictId(dictId, start, limit);
            response.setTotal(pager.getTotalElements());
            response.setRows(pager.getContent());

        } catch (Exception ex) {
            logger.info(ex, ex);
            return EasyUIResponse.buildFailureResponse(ex);
        }
        return response;
    }


}
