/*
 * Static helpers that convert fastjson objects to maps and objects to JSON text.
 */
package com.garralin.onemap.core.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON 转换工具
 */
public class JsonUtils {

    public static Map<String, Object> jsonToMap(JSONObject json) {
        // A null JSON object gives an empty map; otherwise the entries go into a new HashMap.
        return json == null ? new HashMap<>() : new HashMap<>(json);
    }

    public static String objectToJson(Object object) {
        return JSON.toJSONString(object);
    }
}
