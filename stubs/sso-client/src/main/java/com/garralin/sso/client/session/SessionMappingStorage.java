/*
 * Stand-in for the SSO client library (com.garralin.sso.client), which cannot be had here:
 * only the members that this program calls, talking to the SSO stand-in server of stubs/.
 */
package com.garralin.sso.client.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/** 令牌与会话、用户名的对应关系（内存） */
public class SessionMappingStorage {
    private final Map<String, HttpSession> sessionsByToken = new ConcurrentHashMap<>();
    private final Map<String, String> tokensByUserName = new ConcurrentHashMap<>();

    public void addSessionById(String accessToken, HttpSession session) {
        sessionsByToken.put(accessToken, session);
    }

    public void removeBySessionById(String sessionId) {
        sessionsByToken.values().removeIf(s -> s.getId().equals(sessionId));
    }

    public void addTokenByUserName(String accessToken, String userName) {
        tokensByUserName.put(userName, accessToken);
    }

    public void removeTokenByUserName(String userName) {
        tokensByUserName.remove(userName);
    }
}
