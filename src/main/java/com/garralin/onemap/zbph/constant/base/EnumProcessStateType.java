/*
 * Parses the process-state category keyword, received as text, into an enum constant; this enum
 * has no reverse conversion.
 */
package com.garralin.onemap.zbph.constant.base;

/**
 * 流程状态类别：all 全部，draft 草稿(p0)，todo 当前角色待办，doing 在办(不含草稿与办结)，
 * pass 已通过(p51)，stop 已终止(p52)
 */
public enum EnumProcessStateType {
    ALL("all"), DRAFT("draft"), TODO("todo"), DOING("doing"), PASS("pass"), STOP("stop");

    private final String value;

    EnumProcessStateType(String value) {
        this.value = value;
    }

    public static EnumProcessStateType fromValue(String value) {
        for (EnumProcessStateType e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("未知的流程状态类别：" + value);
    }
}
