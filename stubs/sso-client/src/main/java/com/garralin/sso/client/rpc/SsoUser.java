/*
 * Stand-in for the SSO client library (com.garralin.sso.client), which cannot be had here:
 * only the members that this program calls, talking to the SSO stand-in server of stubs/.
 */
package com.garralin.sso.client.rpc;

import lombok.Data;

/** SSO 用户 */
@Data
public class SsoUser {
    private String id;
    private String userName;
    private String loginName;
}
