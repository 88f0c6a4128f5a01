/*
 * Static string check that delegates to Apache Commons Lang.
 */
package com.garralin.onemap.core.support.http;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isNotBlank(String text) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(text);
    }
}
