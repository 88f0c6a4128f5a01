/*
 * Thin wrapper over a RedisTemplate for cached values with expiry in seconds, key listing by
 * pattern, and clearing the whole current database.
 */
package com.garralin.onemap.biz.service.system;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Redis 缓存操作
 */
@Service
public class RedisService {
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public String get(String key) {
        Object value = redisTemplate.opsForValue().get(key);
        // Values come back through toString, so a non-string value returns its text form.
        return value == null ? null : value.toString();
    }

    /** 写入，expire 为秒 */
    public void set(String key, String value, long expire) {
        redisTemplate.opsForValue().set(key, value, expire, TimeUnit.SECONDS);
    }

    public void del(String key) {
        redisTemplate.delete(key);
    }

    public Set<String> keys(String pattern) {
        return redisTemplate.keys(pattern);
    }

    public void clearAll() {
        // flushDb drops every key in the selected database, not only the keys written here.
        redisTemplate.execute((RedisConnection connection) -> {
            connection.flushDb();
            return null;
        });
    }
}
