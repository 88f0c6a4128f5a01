/*
 * Stand-in for the SSO client library (com.garralin.sso.client), which cannot be had here:
 * only the members that this program calls, talking to the SSO stand-in server of stubs/.
 */
package com.garralin.sso.client.listener;

import com.garralin.sso.client.session.SessionMappingStorage;

/** 持有全局的会话对应关系 */
public class LogoutListener {
    private static final SessionMappingStorage SESSION_MAPPING_STORAGE = new SessionMappingStorage();

    public static SessionMappingStorage getSessionMappingStorage() {
        return SESSION_MAPPING_STORAGE;
    }
}
