/*
 * Stand-in for the SSO client library (com.garralin.sso.client), which cannot be had here:
 * only the members that this program calls, talking to the SSO stand-in server of stubs/.
 */
package com.garralin.sso.client.rpc;

import lombok.Data;

/** SSO 访问令牌 */
@Data
public class RpcAccessToken {
    private String accessToken;
    /** 有效期（秒） */
    private Integer expiresIn;
    private String refreshToken;
    private SsoUser user;
}
