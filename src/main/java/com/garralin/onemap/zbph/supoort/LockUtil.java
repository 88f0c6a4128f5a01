/*
 * Serialises work on a business key across instances with a Redis key that is set only if absent.
 * It waits for the key and releases it when the current web request ends.
 */
package com.garralin.onemap.zbph.supoort;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * 业务锁（Redis）：getLock 取得 key 的锁，同一请求内重复取得不再等待；请求结束时释放。
 * 锁被其他操作占用时最多等待 WAIT_MILLIS，仍未取得则报错；持有超过 EXPIRE_SECONDS 自动失效。
 */
@Component
public class LockUtil {
    private static final String PREFIX = "lock:";
    private static final long EXPIRE_SECONDS = 120;
    private static final long WAIT_MILLIS = 10000;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public void getLock(String key) {
        String redisKey = PREFIX + key;
        RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
        // A key this request already holds returns at once, so nested calls in one request do not
        // wait on themselves.
        if (attrs != null && attrs.getAttribute(redisKey, RequestAttributes.SCOPE_REQUEST) != null) {
            return;
        }
        // A random owner token lets the release delete only the value this call wrote.
        String owner = UUID.randomUUID().toString();
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        // Set-if-absent and expiry happen in one Redis call, and a null reply counts as not
        // acquired; polling every 100 ms gives about 100 tries in the 10 s wait.
        while (!Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(redisKey, owner, EXPIRE_SECONDS, TimeUnit.SECONDS))) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("数据正在被其他操作处理，请稍后再试");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interrupt into a business error.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("等待业务锁时被中断");
            }
        }
        if (attrs != null) {
            attrs.setAttribute(redisKey, owner, RequestAttributes.SCOPE_REQUEST);
            // The release is given the bare key because unlock adds the prefix again.
            attrs.registerDestructionCallback(redisKey, () -> unlock(key, owner), RequestAttributes.SCOPE_REQUEST);
        }
    }

    /** 释放锁：只删除仍由 owner 持有的锁 */
    private void unlock(String key, String owner) {
        String redisKey = PREFIX + key;
        // Values come back through the fastjson serializer as Object, so they are compared as
        // text.
        if (owner.equals(String.valueOf(redisTemplate.opsForValue().get(redisKey)))) {
            redisTemplate.delete(redisKey);
        }
    }
}
