/*
 * Provides read-only GET endpoints under /jcyj that pass filter, sort and paging parameters to
 * JcyjService and wrap the result in ReContent. When omitted, filterParam defaults to an empty
 * string and sortParam to SORT_xzqdm_ASC. Any exception from the service becomes ReContent.fail
 * carrying only the exception message, so no stack trace reaches the client.
 */
package com.garralin.stxf.action;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.stxf.service.JcyjService;
import com.garralin.stxf.domain.StxfJcyj;
import com.garralin.stxf.domain.StxfJcyjXm;
import com.garralin.web.vo.ReContent;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *  功  能：预警指标和预警项目查询
 */
@RestController
@RequestMapping(value = "/jcyj")
public class JcyjAction {

    @Autowired
    private JcyjService jcyjService;

    /**
     * Returns every matching record as one list, with no paging, so the result size depends only
     * on the filter.
     */
    @ApiOperation(value = "查询预警指标", notes = "查询预警指标", response = ReContent.class, produces = "application/json")
    @GetMapping(value = "/getYjzb")
    public ReContent getYjzb(HttpServletRequest request,
                               @RequestParam(value="filterParam",required=false,defaultValue = "") String filterParam,
                               @RequestParam(value="sortParam",required=false,defaultValue= "SORT_xzqdm_ASC") String sortParam) {

        try {
            List<StxfJcyj> pager = jcyjService.getYjzb(filterParam,sortParam);
            return ReContent.succ(pager);
        } catch (Exception e) {
            return ReContent.fail(e.getMessage());
        }
    }

    /**
     * page and pageSize are required. When either is missing or is not an integer, Spring rejects
     * the request before this method runs, so the catch never sees that case. Both values go to
     * the service as given, with no one-based conversion here.
     */
    @ApiOperation(value = "查询预警项目", notes = "查询预警项目", response = ReContent.class, produces = "application/json")
    @GetMapping(value = "/getYjxm")
    public ReContent getYjxm(HttpServletRequest request,
                             @RequestParam(value="filterParam",required=false,defaultValue = "") String filterParam,
                             @RequestParam(value="sortParam",required=false,defaultValue= "SORT_xzqdm_ASC") String sortParam,
                             @RequestParam(value="page",required=true) Integer page,
                             @RequestParam(value="pageSize",required=true) Integer pageSize) {
        try {
            Page<StxfJcyjXm> pager = jcyjService.getYjxm(filterParam,sortParam,page,pageSize);
            return ReContent.succ(pager);
        } catch (Exception e) {
            return ReContent.fail(e.getMessage());
        }
    }

    /**
     * Takes the same parameters as getYjxm, but the service returns each row as a JSONObject
     * instead of a StxfJcyjXm entity, so the row fields are whatever the service puts in.
     */
    @ApiOperation(value = "查询预警项目", notes = "查询预警项目", response = ReContent.class, produces = "application/json")
    @GetMapping(value = "/getYjxm2")
    public ReContent getYjxm2(HttpServletRequest request,
                             @RequestParam(value="filterParam",required=false,defaultValue = "") String filterParam,
                             @RequestParam(value="sortParam",required=false,defaultValue= "SORT_xzqdm_ASC") String sortParam,
                             @RequestParam(value="page",required=true) Integer page,
                             @RequestParam(value="pageSize",required=true) Integer pageSize) {
        try {
            Page<JSONObject> pager = jcyjService.getYjxm2(filterParam,sortParam,page,pageSize);
            return ReContent.succ(pager);
        } catch (Exception e) {
            return ReContent.fail(e.getMessage());
        }
    }

}
