package com.garralin.stxf;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

import com.jayway.jsonpath.JsonPath;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

/** The real application context on the real PostgreSQL and Redis, called through MockMvc. */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestBase {
    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected RedisTemplate<String, Object> redisTemplate;
    @Autowired
    protected ZBKOperateDetailService zbkService;

    /** Logs in through the captcha and validate.action; answers the token. */
    protected String login(String username, String password) throws Exception {
        MockHttpSession session = new MockHttpSession();
        String code = JsonPath.read(mvc.perform(get("/login/captchaText.action").session(session))
                .andReturn().getResponse().getContentAsString(), "$.message");
        return JsonPath.read(mvc.perform(get("/login/validate.action").session(session)
                .param("username", username).param("password", password).param("code", code))
                .andReturn().getResponse().getContentAsString(), "$.token");
    }

    /** A local token as a local login writes it, ending in the given number of milliseconds. */
    protected String localToken(String userId, long millisLeft) {
        String token = "test-" + UUID.randomUUID();
        redisTemplate.opsForValue().set(token, userId, 2, TimeUnit.HOURS);
        redisTemplate.opsForValue().set("token:" + token,
                "tester;" + userId + ";;" + (System.currentTimeMillis() + millisLeft), 2, TimeUnit.HOURS);
        return token;
    }
}
