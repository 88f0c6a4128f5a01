/*
 * Checks request authentication with SSO mode and token refresh on. A password-grant token from
 * the local SSO stub is refused when altered, accepted as issued, and cached in Redis. After a
 * 100-second expiry is set, a further request still succeeds, while the issued refresh token and
 * access token stop working at the SSO service.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.hutool.http.HttpUtil;

import com.garralin.sso.client.util.Oauth2Utils;
import com.jayway.jsonpath.JsonPath;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

/** The token check in SSO mode, against the SSO stand-in (stubs/sso.py). */
@SpringBootTest(properties = {"sso.enable=true", "sso.refresh.token=true"})
class SsoLoginTest extends ApiTestBase {
    private static final String SSO = "http://127.0.0.1:8091/sso";

    @Test
    void ssoTokensAreCheckedAndRefreshed() throws Exception {
        String issued = HttpUtil.get(SSO + "/oauth2/accessToken?grantType=password&appId=stxf&username=operator&password=operator123");
        String token = JsonPath.read(issued, "$.data.accessToken");
        // Prefixing the token makes it unknown to the SSO service, so the check answers with the
        // invalid-or-expired message rather than a status.
        mvc.perform(get("/sysconfig/findOne").param("key", "system.title").header("access_token", "not-" + token))
                .andExpect(jsonPath("$.message").value("无效token或token已过期"));
        mvc.perform(get("/sysconfig/findOne").param("key", "system.title").header("access_token", token))
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        // A successful check caches the user under "token:" plus the token, as a
        // semicolon-separated record whose first field here is the display name.
        assertThat(redisTemplate.opsForValue().get("token:" + token).toString()).startsWith("作业员;");
        mvc.perform(get("/login/userDetail.action").param("token", token))
                .andExpect(jsonPath("$.data.username").value("operator"));

        redisTemplate.expire(token, 100, TimeUnit.SECONDS);
        mvc.perform(get("/sysconfig/findOne").param("key", "system.title").header("access_token", token))
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(Oauth2Utils.refreshToken(SSO, "stxf", JsonPath.read(issued, "$.data.refreshToken")).isSuccess()).isFalse();
        assertThat(Oauth2Utils.queryAccessToken(SSO, token).isSuccess()).isFalse();
    }
}
