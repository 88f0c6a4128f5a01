/*
 * Static helper for simple HTTP fetches.
 */
package com.garralin.onemap.core.support;

import cn.hutool.http.HttpUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * HTTP 访问工具
 */
public class HttpConnectionUtil {

    /**
     * 访问地址并返回应答文本：参数为空时 GET，否则以参数为请求体 POST
     */
    public static String accessUrl(String url, String params) {
        // Params that are only whitespace count as blank and also result in a GET.
        return StringUtils.isBlank(params) ? HttpUtil.get(url) : HttpUtil.post(url, params);
    }
}
