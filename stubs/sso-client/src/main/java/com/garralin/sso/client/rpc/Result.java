/*
 * Stand-in for the SSO client library (com.garralin.sso.client), which cannot be had here:
 * only the members that this program calls, talking to the SSO stand-in server of stubs/.
 */
package com.garralin.sso.client.rpc;

import lombok.Data;

/** SSO 服务应答 */
@Data
public class Result<T> {
    private boolean success;
    private String message;
    private T data;
}
