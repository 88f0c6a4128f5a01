/*
 * Exposes the Redis cache behind RedisService through GET endpoints. They wipe every entry, delete
 * one key taken from the URL path, or list the keys matching the pattern *.
 */
package com.garralin.stxf.action;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.biz.service.system.RedisService;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/redis")
public class RedisController {
    @Autowired
    private RedisService redisService;

    @GetMapping("/clearAll")
    public BaseResponse clearAll() {
        redisService.clearAll();
        return BaseResponse.buildSuccessResponse("已清除");
    }

    @GetMapping("/clearByKey/{key}")
    public BaseResponse clearByKey(@PathVariable String key) {
        // The path segment is deleted exactly as given. No pattern expansion happens here.
        redisService.del(key);
        return BaseResponse.buildSuccessResponse("已清除" + key);
    }

    @GetMapping("/getAllKeys")
    public BaseResponse getAllKeys() {
        BaseObjectResponse response = new BaseObjectResponse();
        // Passing the glob * asks for every key, so the returned set grows with the whole
        // keyspace.
        Set<String> keys = redisService.keys("*");
        response.setData(keys);
        return response;
    }
}
