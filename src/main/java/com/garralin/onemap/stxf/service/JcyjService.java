/*
 * Serves monitoring and warning data from two DAOs, passing the caller's filter and sort strings
 * through FilterParamParser into JPA specifications and sorts. getYjzb returns every matching
 * StxfJcyj row unpaged, and getYjxm pages StxfJcyjXm rows. getYjxm2 reuses getYjxm and converts
 * each entity on the returned page to a JSON object, replacing yjsj with a fixed-zone text form.
 */
package com.garralin.onemap.stxf.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.FilterParamParser;
import com.garralin.stxf.dao.StxfJcyjDao;
import com.garralin.stxf.dao.StxfJcyjXmDao;
import com.garralin.stxf.domain.StxfJcyj;
import com.garralin.stxf.domain.StxfJcyjXm;

import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

/** 监测预警：各行政区的预警指标与触发预警的项目（filterParam/sortParam 按实体属性，page 从 1 起） */
@Service
public class JcyjService {
    /**
     * FastDateFormat is thread-safe, so one static instance serves all requests; the fixed GMT+8
     * zone keeps output independent of the server's default zone.
     */
    private static final FastDateFormat YJSJ = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT+8"));
    @Autowired
    private StxfJcyjDao jcyjDao;
    @Autowired
    private StxfJcyjXmDao jcyjXmDao;

    public List<StxfJcyj> getYjzb(String filterParam, String sortParam) {
        // No paging here, so every row matching the filter is loaded in one query.
        return jcyjDao.findAll(FilterParamParser.toSpecification(filterParam), FilterParamParser.toSort(sortParam));
    }

    public Page<StxfJcyjXm> getYjxm(String filterParam, String sortParam, Integer page, Integer size) {
        // The 1-based page is turned into Spring's 0-based index and clamped at 0: page 3, size 20
        // asks for index 2, and page 0 or negative pages both give the first page.
        return jcyjXmDao.findAll(FilterParamParser.toSpecification(filterParam),
                PageRequest.of(Math.max(page - 1, 0), size, FilterParamParser.toSort(sortParam)));
    }

    /** 同 getYjxm，各项为 JSON 对象（预警时间同实体的 JSON 形式：东八区 yyyy-MM-dd HH:mm:ss） */
    public Page<JSONObject> getYjxm2(String filterParam, String sortParam, Integer page, Integer size) {
        // Page.map keeps the total count and paging of the query, converting only the content.
        return getYjxm(filterParam, sortParam, page, size).map(xm -> {
            JSONObject o = (JSONObject) JSON.toJSON(xm);
            // Overrides whatever JSON.toJSON produced for yjsj; a null time stays null rather than
            // being formatted.
            o.put("yjsj", xm.getYjsj() == null ? null : YJSJ.format(xm.getYjsj()));
            return o;
        });
    }
}
