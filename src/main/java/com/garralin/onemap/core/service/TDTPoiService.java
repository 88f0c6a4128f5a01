/*
 * Sends a place-name search to one configured service and returns the response text unparsed.
 */
package com.garralin.onemap.core.service;

import cn.hutool.http.Header;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.garralin.onemap.core.dto.TDTPOIQueryParam;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 天地图地名搜索：GET 配置的服务地址?postStr={查询参数 JSON}&type=query，返回服务应答的 JSON 文本
 */
@Service
public class TDTPoiService {
    /** 地名搜索服务地址（调用方给出的 url 须与之相同） */
    @Value("${project.tdt.poiUrl:}")
    private String defaultUrl;

    public String queryPoiResult(TDTPOIQueryParam param, String url, String userAgent) {
        // A blank url is allowed and means the configured address. Any other value is rejected
        // before a request is made.
        if (StringUtils.isNotBlank(url) && !url.equals(defaultUrl)) { // 只查配置的地名搜索服务
            throw new IllegalArgumentException("地名搜索地址不是配置的服务：" + url);
        }
        HttpRequest request = HttpRequest.get(defaultUrl)
                .form("postStr", JSON.toJSONString(param)).form("type", "query");
        // Without a given User-Agent, the HTTP library's default header is sent.
        if (userAgent != null) {
            request.header(Header.USER_AGENT, userAgent);
        }
        return request.execute().body();
    }
}
