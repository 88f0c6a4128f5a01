/*
 * Static helpers for one-off HTTP calls. Each helper builds a new RestTemplate whose string
 * converter uses UTF-8, sets headers, and for POST sends params serialized to JSON text by
 * JsonUtils. The response body comes back parsed into a fastjson JSONObject. Variants that take a
 * token send it in a loginToken header and only then add an accept header for JSON. No state is
 * shared between calls, and RestTemplate errors, such as a 4xx or 5xx status, propagate to the
 * caller.
 */
package com.garralin.stxf.util;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.support.JsonUtils;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class RestTemplateUtil {

    /**
     * With a blank token the request carries no custom headers at all, not even accept.
     */
    public static JSONObject get(String url, String token) throws Exception {
        RestTemplate restTemplate = getRestTemplate(url);
        HttpHeaders headers = new HttpHeaders();
        if (StringUtils.isNotBlank(token)) {
            headers.set("loginToken", token);
            headers.set("accept", "application/json");
        }
        // The entity carries headers only, with no body.
        HttpEntity<String> requestEntity = new HttpEntity(headers);
        ResponseEntity<JSONObject> res = restTemplate.exchange(url, HttpMethod.GET, requestEntity, JSONObject.class);
        return res.getBody();
    }

    public static JSONObject post(String url, Object params, String contentType, String token) throws Exception {

        RestTemplate restTemplate = getRestTemplate(url);
        HttpHeaders headers = new HttpHeaders();
        // A blank contentType means application/x-www-form-urlencoded, but the body is JSON text
        // either way.
        headers.setContentType(StringUtils.isBlank(contentType) ? MediaType.APPLICATION_FORM_URLENCODED : MediaType.parseMediaType(contentType));
        if (StringUtils.isNotBlank(token)) {
            headers.set("loginToken", token);
            headers.set("accept", "application/json");
        }
        HttpEntity<String> requestEntity = new HttpEntity(JsonUtils.objectToJson(params), headers);
        ResponseEntity<JSONObject> res = restTemplate.exchange(url, HttpMethod.POST, requestEntity, JSONObject.class);
        return res.getBody();
    }

    /**
     * Always sends JSON with accept set and never adds a token header.
     */
    public static JSONObject postJson(String url, Object params) throws Exception {

        RestTemplate restTemplate = getRestTemplate(url);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("accept", "application/json");
        HttpEntity<String> requestEntity = new HttpEntity(JsonUtils.objectToJson(params), headers);
        ResponseEntity<JSONObject> res = restTemplate.exchange(url, HttpMethod.POST, requestEntity, JSONObject.class);
        return res.getBody();
    }

    public static JSONObject postJson(String url, Object params, String token) throws Exception {
        RestTemplate restTemplate = getRestTemplate(url);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        if (StringUtils.isNotBlank(token)) {
            headers.set("loginToken", token);
            headers.set("accept", "application/json");
        }
        HttpEntity<String> requestEntity = new HttpEntity(JsonUtils.objectToJson(params), headers);
        ResponseEntity<JSONObject> res = restTemplate.exchange(url, HttpMethod.POST, requestEntity, JSONObject.class);
        return res.getBody();
    }

    /**
     * Caller headers are applied after the JSON content type, so a Content-Type entry in headerMap
     * replaces it; headerMap must not be null.
     */
    public static JSONObject postJsonWithHeader(String url, Object params, Map<String,String> headerMap) throws Exception{
        RestTemplate restTemplate = getRestTemplate(url);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        for(Map.Entry<String,String> entry:headerMap.entrySet()){
            headers.set(entry.getKey(),entry.getValue());
        }
        HttpEntity<String> requestEntity = new HttpEntity(JsonUtils.objectToJson(params), headers);
        ResponseEntity<JSONObject> res = restTemplate.exchange(url, HttpMethod.POST, requestEntity, JSONObject.class);
        return res.getBody();
    }

    public static InputStream getInputStream(String url) throws Exception {
        RestTemplate restTemplate = getRestTemplate(url);
        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromUriString(url);
        // build(true) marks the URL as already encoded, so percent escapes in it are not encoded a
        // second time.
        URI uri = uriComponentsBuilder.build(true).toUri();
        ResponseEntity<Resource> entity = restTemplate.getForEntity(uri, Resource.class);
        // The caller owns the returned stream and is responsible for closing it.
        return entity.getBody().getInputStream();
    }

    /**
     * Sets the first StringHttpMessageConverter found to UTF-8 in place of its ISO-8859-1 default,
     * so string bodies are decoded as UTF-8.
     */
    private static RestTemplate getRestTemplate(String url) {
        RestTemplate restTemplate = new RestTemplate();
        List<HttpMessageConverter<?>> converters = restTemplate.getMessageConverters();
        if (converters != null && !converters.isEmpty()) {
            for (int i = 0; i < converters.size(); ++i) {
                if (converters.get(i) instanceof StringHttpMessageConverter) {
                    StringHttpMessageConverter converter = (StringHttpMessageConverter) converters.get(i);
                    converter.setDefaultCharset(Charset.forName("UTF-8"));
                    break;
                }
            }
        }
        restTemplate.setMessageConverters(converters);
        return restTemplate;

    }
}
