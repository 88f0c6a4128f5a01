/*
 * Exposes an HTTP endpoint that turns paging, keyword, administrative-code and map-bounds
 * parameters into a POI query. It forwards that query, with the caller's user-agent header, to the
 * POI service and parses the service's string reply as JSON into the response data. Any exception,
 * including a reply that is not valid JSON, is caught and returned as a FAILURE status carrying
 * the exception message.
 */
package com.garralin.stxf.action;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.onemap.core.dto.TDTPOIQueryParam;
import com.garralin.onemap.core.service.TDTPoiService;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/tdt")
public class TDTQueryAction {
    private Logger logger = Logger.getLogger(TDTQueryAction.class);
    @Autowired
    TDTPoiService poiService;
    @RequestMapping(value = "/poi.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseObjectResponse queryPoi(HttpServletRequest request,
                                     @RequestParam(value ="url") String url,
                                     @RequestParam(value ="xzqdm") String xzqdm,
                                     @RequestParam(value ="keyword") String keyword,
                                     @RequestParam(value ="page") Integer page,
                                     @RequestParam(value ="rows") Integer rows,
                                     @RequestParam(value ="bounds") String bounds)
    {
        BaseObjectResponse response = new BaseObjectResponse();
        try{
            TDTPOIQueryParam queryParam = new TDTPOIQueryParam();

            // All six parameters are required, so Spring rejects a request missing one before this
            // runs. page is passed straight through as the start value and is not converted to an
            // offset.
            queryParam.setCount(rows.toString());
            queryParam.setStart(page.toString());
            queryParam.setKeyWord(keyword);
            queryParam.setQueryType("1");
            queryParam.setLevel("10");
            // The code is built by string concatenation, so xzqdm "320100" becomes "156320100".
            queryParam.setSpecifyAdminCode(156+xzqdm);
            queryParam.setMapBound(bounds);
            String userAgent = request.getHeader("user-agent");
            String result = poiService.queryPoiResult(queryParam,url,userAgent);
            // A reply that is not JSON makes parseObject throw, and the catch below reports it as
            // a failure.
            JSONObject jsonObj = JSONObject.parseObject(result);
            response.setData(jsonObj);
        }catch (Exception ex){
            response.setMessage(ex.getMessage());
            response.setStatus("FAILURE");
        }
        return response;
}
}
