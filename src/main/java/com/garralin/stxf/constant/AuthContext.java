/*
 * Holds string constants: the request header name that carries the access token, and three
 * marker-wrapped keys for user id, user name and user.
 */
package com.garralin.stxf.constant;

public class AuthContext {
    public static final String AUTH_HEADER_NAME = "access_token";
    public static final String AUTH_USER_ID = "_$user_id$_";
    public static final String AUTH_USER_NAME = "_$user_name$_";
    public static final String AUTH_USER = "_$user$_";
}
