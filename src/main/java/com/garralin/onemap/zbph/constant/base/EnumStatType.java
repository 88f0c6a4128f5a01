/*
 * Parses the statistic mode name into an enum constant, and counting is the default.
 */
package com.garralin.onemap.zbph.constant.base;

/** 统计方式；未给出时按计数 */
public enum EnumStatType {
    COUNT("count"), SUM("sum"), AVG("avg"), MAX("max"), MIN("min");

    private final String value;

    EnumStatType(String value) {
        this.value = value;
    }

    public static EnumStatType fromValue(String value) {
        // Null, empty or whitespace-only input returns COUNT. Any other text is trimmed and
        // matched ignoring case, so " Sum " gives SUM, and anything else throws.
        if (value == null || value.trim().isEmpty()) {
            return COUNT;
        }
        for (EnumStatType e : values()) {
            if (e.value.equalsIgnoreCase(value.trim())) {
                return e;
            }
        }
        throw new IllegalArgumentException("未知的统计方式：" + value);
    }
}
