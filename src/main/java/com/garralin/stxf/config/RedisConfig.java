/*
 * Defines the RedisTemplate bean with String keys and Object values, built on the connection
 * factory that Spring Boot supplies.
 */
package com.garralin.stxf.config;

import com.alibaba.fastjson.support.spring.GenericFastJsonRedisSerializer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * RedisTemplate：字符串键，fastjson 值
 */
@Configuration
public class RedisConfig {

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        // Keys are written as plain strings, so a key such as lock:x reads as is in Redis.
        StringRedisSerializer keySerializer = new StringRedisSerializer();
        // One fastjson serializer instance is shared by values and hash values; it writes values
        // of any type as JSON and reads them back as Object.
        GenericFastJsonRedisSerializer valueSerializer = new GenericFastJsonRedisSerializer();
        template.setKeySerializer(keySerializer);
        // Hash keys use the same string serializer as top-level keys.
        template.setHashKeySerializer(keySerializer);
        template.setValueSerializer(valueSerializer);
        template.setHashValueSerializer(valueSerializer);
        return template;
    }
}
