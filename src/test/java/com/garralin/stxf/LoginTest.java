/*
 * Covers the local sign-in endpoints through MockMvc. The areas are: a captcha-guarded login whose
 * session carries the code, token refresh and logout, user lookups and role types, password
 * changes, menu trees and bookmarks. Tokens come from the inherited login and localToken helpers
 * or from the validate answer. Depending on the endpoint, they are sent in the access_token
 * header, as a token parameter, or both. changePasswordChecksTheOldOne ends by restoring
 * operator123, the password other tests log in with.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/** The local sign-in: log in and out, who am I, passwords, menus, bookmarks. */
class LoginTest extends ApiTestBase {

    @Test
    void logInWithCaptchaFreshenAndLogOut() throws Exception {
        // One mock session is shared by the image, the captcha text and every validate call, so
        // the code read back belongs to the image fetched here.
        MockHttpSession session = new MockHttpSession();
        byte[] image = mvc.perform(get("/login/captcha.jpeg").session(session)).andReturn().getResponse().getContentAsByteArray();
        // A JPEG begins with the start-of-image marker FF D8.
        assertThat(image[0] == (byte) 0xFF && image[1] == (byte) 0xD8).as("JPEG").isTrue();
        // The captcha text endpoint returns the current code in the message field.
        String code = JsonPath.read(mvc.perform(get("/login/captchaText.action").session(session))
                .andReturn().getResponse().getContentAsString(), "$.message");
        // A wrong code fails the login even with the right password.
        mvc.perform(get("/login/validate.action").session(session).param("username", "admin").param("password", "admin123").param("code", "wrong"))
                .andExpect(jsonPath("$.message").value("验证码错误"));
        // With the right code, a wrong password gets the generic username-or-password error. The
        // same code still works on the next call, so this failure doesn't use it up.
        mvc.perform(get("/login/validate.action").session(session).param("username", "admin").param("password", "nope").param("code", code))
                .andExpect(jsonPath("$.message").value("用户名或密码错误"));
        String token = JsonPath.read(mvc.perform(get("/login/validate.action").session(session)
                .param("username", "admin").param("password", "admin123").param("code", code))
                .andExpect(jsonPath("$.regionCode").value("420000")).andReturn().getResponse().getContentAsString(), "$.token");
        // Any endpoint behind the token check would do here; SUCCESS shows the new token is
        // accepted.
        mvc.perform(get("/redis/getAllKeys").header("access_token", token)).andExpect(jsonPath("$.status").value("SUCCESS"));

        // Without any token, the refresh is refused as invalid.
        mvc.perform(get("/login/freshToken.action").param("username", "operator")).andExpect(jsonPath("$.message").value("无效token或token已过期"));
        // A valid token paired with another user's name fails.
        mvc.perform(get("/login/freshToken.action").param("username", "operator").param("token", token)).andExpect(jsonPath("$.status").value("FAILURE"));
        // With the token in the header and the matching name, the answer carries the admin user.
        mvc.perform(get("/login/freshToken.action").param("username", "admin").header("access_token", token)).andExpect(jsonPath("$.user.username").value("admin"));
        mvc.perform(get("/login/logout.action").param("token", token)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // After logout the same token is answered with NOLOGIN, not the invalid-token message.
        mvc.perform(get("/redis/getAllKeys").header("access_token", token)).andExpect(jsonPath("$.status").value("NOLOGIN"));
    }

    @Test
    void whoAmIAndRoleType() throws Exception {
        String admin = login("admin", "admin123");
        mvc.perform(get("/login/userDetail.action").param("token", admin).header("access_token", admin))
                .andExpect(jsonPath("$.data.username").value("admin"));
        // admin is u1, and getUserById below shows operator is u2; the password test relies on
        // these ids.
        mvc.perform(get("/login/userDetailInfo.action").param("token", admin).header("access_token", admin))
                .andExpect(jsonPath("$.data.id").value("u1"));
        mvc.perform(get("/user/userInfo.action").param("token", admin).header("access_token", admin))
                .andExpect(jsonPath("$.regionCode").value("420000")).andExpect(jsonPath("$.menus[0].children").isArray());
        mvc.perform(get("/user/getUserById.action").param("token", admin).param("userId", "u2").header("access_token", admin))
                .andExpect(jsonPath("$.data.username").value("operator"));
        mvc.perform(get("/user/getCurrentRoleType.json").param("token", admin).header("access_token", admin))
                .andExpect(jsonPath("$.data").value("admin"));
        String operator = login("operator", "operator123");
        mvc.perform(get("/user/getCurrentRoleType.json").param("token", operator).header("access_token", operator))
                .andExpect(jsonPath("$.data").value("operator"));
    }

    @Test
    void changePasswordChecksTheOldOne() throws Exception {
        String token = login("operator", "operator123");
        // A wrong old password is refused before anything changes.
        mvc.perform(get("/login/changePwd.action").param("token", token).param("oldPwd", "bad").param("newPwd", "n1"))
                .andExpect(jsonPath("$.message").value("旧密码验证失败"));
        mvc.perform(get("/login/changePwd.action").param("token", token).param("oldPwd", "operator123").param("newPwd", "n1"))
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        // The new password n1 works at once.
        assertThat(login("operator", "n1")).isNotNull();
        // Without a token, the call is refused as an invalid token.
        mvc.perform(get("/login/modifyPassword.json").param("id", "u2").param("passwd", "x")).andExpect(jsonPath("$.message").value("无效token或token已过期"));
        // The operator token, user u2, may not change u1's password.
        mvc.perform(get("/login/modifyPassword.json").param("token", token).param("id", "u1").param("passwd", "x")).andExpect(jsonPath("$.message").value("无权修改他人密码"));
        // Setting its own password back to operator123 answers 1. This step must run so that later
        // logins with operator123 still succeed.
        mvc.perform(get("/login/modifyPassword.json").param("token", token).param("id", "u2").param("passwd", "operator123"))
                .andExpect(jsonPath("$.data").value("1"));
        assertThat(login("operator", "operator123")).isNotNull();
    }

    @Test
    void menuTrees() throws Exception {
        String token = login("operator", "operator123");
        // For the same user the trees differ in size: listTree's third row has two children, while
        // listAllValidMenusTree's third row has one.
        mvc.perform(get("/menu/listTree.json").header("access_token", token))
                .andExpect(jsonPath("$.rows[2].children.length()").value(2));
        // listTreeByToken gives 2 top rows and listTreeByAdmin gives 3.
        mvc.perform(get("/menu/listTreeByToken.json").header("access_token", token))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].children.length()").value(2));
        mvc.perform(get("/menu/listTreeByAdmin.json").header("access_token", token)).andExpect(jsonPath("$.total").value(3));
        mvc.perform(get("/menu/listAllValidMenusTree.json").header("access_token", token))
                .andExpect(jsonPath("$.rows[2].children.length()").value(1));
    }

    @Test
    void bookmarks() throws Exception {
        // u-mark is used only here, so the page below holds just the bookmark added here.
        String token = localToken("u-mark", 3600 * 1000L);
        String id = JsonPath.read(mvc.perform(post("/bookMark/addOneBookMark.action").header("access_token", token)
                .param("userId", "u-mark").param("name", "home").param("content", "114.3,30.6,12"))
                .andReturn().getResponse().getContentAsString(), "$.data.id");
        // The list is filtered on userId and paged from page 1 with size 10; content[0] is the one
        // bookmark.
        mvc.perform(get("/bookMark/getBookMarkByUserId.action").header("access_token", token)
                .param("filter", "Q_userId_S_EQ=u-mark").param("page", "1").param("size", "10"))
                .andExpect(jsonPath("$.data.content[0].name").value("home"));
        mvc.perform(get("/bookMark/deleteBookMarkByUserId.action").header("access_token", token).param("id", id))
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(get("/bookMark/getBookMarkByUserId.action").header("access_token", token)
                .param("filter", "Q_userId_S_EQ=u-mark").param("page", "1").param("size", "10"))
                .andExpect(jsonPath("$.data.totalElements").value(0));
        // Deleting an id that is already gone answers FAILURE.
        mvc.perform(get("/bookMark/deleteBookMarkByUserId.action").header("access_token", token).param("id", id))
                .andExpect(jsonPath("$.status").value("FAILURE"));
    }
}
