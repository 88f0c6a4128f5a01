/*
 * Resolves the caller's token from the request, then looks that token up as a key in Redis through
 * the given template to get a user id; getUserId builds on getToken.
 */
package com.garralin.stxf.action;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.core.RedisTemplate;

public class BaseAction {
    public String getToken(HttpServletRequest request){
        String token = request.getParameter("token");
        // A blank token parameter falls back to the access_token header; when both are absent,
        // getUserId skips the Redis lookup and returns null.
        if(StringUtils.isBlank(token))
            token = request.getHeader("access_token");
        return token;
    }

    public String getUserId(HttpServletRequest request,RedisTemplate redisTemplate){
        String token = this.getToken(request);
        Object userId = token == null ? null : redisTemplate.opsForValue().get(token);
        if(userId != null ){
            return userId.toString();
        }
        return null;
    }
}
