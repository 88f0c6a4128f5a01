/*
 * Stand-in for the SSO client library (com.garralin.sso.client), which cannot be had here:
 * only the members that this program calls, talking to the SSO stand-in server of stubs/.
 */
package com.garralin.sso.client.util;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garralin.sso.client.rpc.Result;
import com.garralin.sso.client.rpc.RpcAccessToken;

import java.util.HashMap;
import java.util.Map;

/** 向 SSO 服务查询与刷新访问令牌 */
public class Oauth2Utils {

    public static Result<RpcAccessToken> queryAccessToken(String serverUrl, String accessToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        return call(serverUrl + "/oauth2/queryAccessToken", params);
    }

    public static Result<RpcAccessToken> refreshToken(String serverUrl, String appId, String refreshToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("refreshToken", refreshToken);
        return call(serverUrl + "/oauth2/refreshToken", params);
    }

    private static Result<RpcAccessToken> call(String url, Map<String, Object> params) {
        try {
            return JSON.parseObject(HttpUtil.get(url, params), new TypeReference<Result<RpcAccessToken>>() { });
        } catch (RuntimeException e) {
            Result<RpcAccessToken> result = new Result<>();
            result.setMessage(e.getMessage());
            return result;
        }
    }
}
