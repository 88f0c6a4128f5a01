/*
 * Stand-in for the SSO client library (com.garralin.sso.client), which cannot be had here:
 * only the members that this program calls, talking to the SSO stand-in server of stubs/.
 */
package com.garralin.sso.client.util;

import com.garralin.sso.client.rpc.RpcAccessToken;

import javax.servlet.http.HttpServletRequest;

/** 会话中的访问令牌 */
public class SessionUtils {
    public static final String SESSION_ACCESS_TOKEN = "_sessionAccessToken";

    public static void setAccessToken(HttpServletRequest request, RpcAccessToken rpcAccessToken) {
        request.getSession().setAttribute(SESSION_ACCESS_TOKEN, rpcAccessToken);
    }
}
