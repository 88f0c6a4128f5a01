package com.garralin.stxf;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** The real application context on the real PostgreSQL and Redis, called through MockMvc. */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestBase {
    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected RedisTemplate<String, Object> redisTemplate;

    /** A local token as a local login writes it, ending in the given number of milliseconds. */
    protected String localToken(String userId, long millisLeft) {
        String token = "test-" + UUID.randomUUID();
        redisTemplate.opsForValue().set(token, userId, 2, TimeUnit.HOURS);
        redisTemplate.opsForValue().set("token:" + token,
                "tester;" + userId + ";;" + (System.currentTimeMillis() + millisLeft), 2, TimeUnit.HOURS);
        return token;
    }
}
