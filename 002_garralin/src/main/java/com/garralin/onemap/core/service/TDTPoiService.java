package com.garralin.onemap.core.service;

import cn.hutool.http.Header;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.garralin.onemap.core.dto.TDTPOIQueryParam;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 天地图地名搜索：GET url?postStr={查询参数 JSON}&type=query，返回服务应答的 JSON 文本
 */
@Service
public class TDTPoiService {
    /** url 为空时使用的地名搜索服务地址 */
    @Value("${project.tdt.poiUrl:}")
    private String defaultUrl;

    public String queryPoiResult(TDTPOIQueryParam param, String url, String userAgent) {
        HttpRequest request = HttpRequest.get(StringUtils.isBlank(url) ? defaultUrl : url)
                .form("postStr", JSON.toJSONString(param)).form("type", "query");
        if (userAgent != null) {
            request.header(Header.USER_AGENT, userAgent);
        }
        return request.execute().body();
    }
}
