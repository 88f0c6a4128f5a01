/*
 * Converts the check flag between its stored string code and its enum constant, in both
 * directions.
 */
package com.garralin.onemap.zbph.constant.base;

/** 流程操作是否经过核查：0 否，1 是 */
public enum EnumIsCheck {
    NO("0"), YES("1");

    private final String value;

    EnumIsCheck(String value) {
        this.value = value;
    }

    public String toValue() {
        return value;
    }

    /**
     * Matches only the exact code, so "1" gives YES, while null or an unknown code such as "2"
     * throws IllegalArgumentException.
     */
    public static EnumIsCheck fromValue(String value) {
        for (EnumIsCheck e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("未知的核查标记：" + value);
    }
}
