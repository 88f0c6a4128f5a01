package com.garralin.onemap.zbph.constant.base;

/** 行政区级别（1 省、2 市、3 县），length 为该级代码的有效位数 */
public enum EnumXzqLevel {
    PROVINCE("1", 2), CITY("2", 4), COUNTY("3", 6);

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
            if (e.value.equals(value) || e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("未知的行政区级别：" + value);
    }
}
