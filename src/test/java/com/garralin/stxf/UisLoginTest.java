/*
 * Runs the login, token and password endpoints against the local UIS stub, with the UIS switch
 * stored in the sysconfig table turned on before each test and off after it. Logins hand out
 * tokens whose Redis record, under "token:" plus the token, has five semicolon-separated fields.
 * The last field is an expiry in milliseconds, which the token check renews through the UIS when
 * it is close.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.core.dao.SysConfigRepository;
import com.garralin.onemap.core.domain.SysConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Token check, log in and out, who am I, passwords and menus with oauth.UISEnable on, against the UIS stand-in (stubs/uis.py). */
class UisLoginTest extends ApiTestBase {
    @Autowired
    private SysConfigRepository sysConfigRepository;

    @BeforeEach
    void uisOn() {
        switchUis("true");
    }

    @AfterEach
    void uisOff() {
        switchUis("false");
    }

    /**
     * Changes the stored row in place, so oauth.UISEnable must already exist; if queryByKey found
     * nothing, setValue would throw.
     */
    private void switchUis(String value) {
        SysConfig config = sysConfigRepository.queryByKey("oauth.UISEnable");
        config.setValue(value);
        sysConfigRepository.save(config);
    }

    @Test
    void logInWhoAmIMenusAndLogOut() throws Exception {
        // A wrong password makes login answer null rather than throw.
        assertThat(login("huangshi", "wrong")).isNull();
        String token = login("huangshi", "hs123456");
        assertThat(redisTemplate.opsForValue().get("token:" + token).toString().split(";")).hasSize(5);
        mvc.perform(get("/login/userDetail.action").param("token", token))
                .andExpect(jsonPath("$.message").value("uisTrue")).andExpect(jsonPath("$.data.id").value("u3"));
        mvc.perform(get("/login/userDetailInfo.action").param("token", token)).andExpect(jsonPath("$.data.regionName").value("黄石市"));
        mvc.perform(get("/user/userInfo.action").param("token", token).header("access_token", token))
                .andExpect(jsonPath("$.regionCode").value("420200")).andExpect(jsonPath("$.menus[1].children[0].id").value("m21"));
        mvc.perform(get("/user/getUserById.action").param("token", token).param("userId", "u1").header("access_token", token))
                .andExpect(jsonPath("$.data.username").value("admin"));
        mvc.perform(get("/menu/listTreeByToken.json").header("access_token", token)).andExpect(jsonPath("$.total").value(2));
        mvc.perform(get("/login/logout.action").param("token", token)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // Logout removes the token, so the same lookup now reports it invalid.
        mvc.perform(get("/login/userDetail.action").param("token", token)).andExpect(jsonPath("$.message").value("无效token或token已过期"));
        String admin = login("admin", "admin123");
        // A valid admin header does not rescue the logged-out token passed as the token parameter;
        // userInfo checks that parameter as well.
        mvc.perform(get("/user/userInfo.action").param("token", token).header("access_token", admin)).andExpect(jsonPath("$.message").value("无效token或token已过期"));
    }

    @Test
    void passwordsChangeAtTheUisOwnOrByAnAdmin() throws Exception {
        String token = login("huangshi", "hs123456");
        mvc.perform(get("/login/changePwd.action").param("token", token).param("oldPwd", "bad").param("newPwd", "x"))
                .andExpect(jsonPath("$.message").value("旧密码验证失败"));
        mvc.perform(get("/login/changePwd.action").param("token", token).param("oldPwd", "hs123456").param("newPwd", "hs-2"))
                .andExpect(jsonPath("$.data.data.userId").value("u3"));
        assertThat(login("huangshi", "hs-2")).isNotNull();
        // A non-admin naming another user's id is refused.
        mvc.perform(get("/login/modifyPassword.json").param("token", token).param("userName", "admin").param("id", "u1").param("passwd", "x"))
                .andExpect(jsonPath("$.message").value("无权修改他人密码"));
        String admin = login("admin", "admin123");
        // Resetting huangshi back to hs123456 tests the admin path and also restores the password
        // the other tests log in with, as the following login confirms.
        mvc.perform(get("/login/modifyPassword.json").param("token", admin).param("userName", "huangshi").param("id", "u3").param("passwd", "hs123456"))
                .andExpect(jsonPath("$.message").value("uisTrue"));
        assertThat(login("huangshi", "hs123456")).isNotNull();
    }

    @Test
    void caSerialLogsInOrIsRefused() throws Exception {
        mvc.perform(get("/login/CAValidate.action").param("sn", "5A3F0002")).andExpect(jsonPath("$.user.username").value("operator"));
        // A serial bound to no user is refused with a message instead of logging anyone in.
        mvc.perform(get("/login/CAValidate.action").param("sn", "00000000")).andExpect(jsonPath("$.message").value("证书未绑定用户"));
    }

    @Test
    void tokenCheckAsksTheUisWhenItsExpiryIsNear() throws Exception {
        String token = login("operator", "operator123");
        String[] info = redisTemplate.opsForValue().get("token:" + token).toString().split(";");
        long near = System.currentTimeMillis() + 60000L;
        // Rewrites the record keeping the first four fields and setting the expiry one minute
        // ahead. That is close enough that the next check asks the UIS and stores a later expiry.
        redisTemplate.opsForValue().set("token:" + token, String.join(";", info[0], info[1], info[2], info[3], "" + near));
        mvc.perform(get("/redis/getAllKeys").header("access_token", token)).andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(Long.parseLong(redisTemplate.opsForValue().get("token:" + token).toString().split(";")[4])).isGreaterThan(near);

        String unknown = localToken("u2", 3600 * 1000L);
        // A token the UIS never issued, its record written directly with the near expiry last; the
        // UIS lookup fails, so the check answers NOLOGIN instead of renewing.
        redisTemplate.opsForValue().set("token:" + unknown, "operator;u2;;" + (near + 3600000L) + ";" + near);
        mvc.perform(get("/redis/getAllKeys").header("access_token", unknown)).andExpect(jsonPath("$.status").value("NOLOGIN"));
    }
}
