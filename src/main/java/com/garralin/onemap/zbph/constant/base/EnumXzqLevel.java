/*
 * Resolves an administrative level from its table code or its constant name, and gives how many
 * leading code digits are significant at that level.
 */
package com.garralin.onemap.zbph.constant.base;

/** 行政区级别（与区划表相同：2 省、3 市、4 县），length 为该级代码的有效位数 */
public enum EnumXzqLevel {
    PROVINCE("2", 2), CITY("3", 4), COUNTY("4", 6);

    private final String value;
    private final int length;

    EnumXzqLevel(String value, int length) {
        this.value = value;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public static EnumXzqLevel fromValue(String value) {
        for (EnumXzqLevel e : values()) {
            // Either the code or the constant name ignoring case is accepted: "3" and "city" both
            // give CITY, whose length is 4. Null matches nothing and throws.
            if (e.value.equals(value) || e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("未知的行政区级别：" + value);
    }
}
