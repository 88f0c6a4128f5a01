/*
 * Lists the inbound quota ledger operations, each pairing a stored R-prefixed code, read through
 * toValue, with a display label read through getName.
 */
package com.garralin.onemap.zbph.constant.zbkmanager;

/** 指标入库的操作类型（台账 czlx） */
public enum EnumZBKInputType {
    BCGDRK("R01", "补充耕地指标入库"),
    FNJSZYGDJGRK("R02", "非农建设占用耕地解挂入库"),
    ZBJD("R03", "指标解冻"),
    ZBKJCX("R04", "撤销指标扣减"),
    LSZBRK("R05", "部级历史指标入库"),
    JZZBRK("R06", "部级结转指标入库");

    private final String value;
    /**
     * This is the display label; it does not replace Enum.name(), which still returns the constant
     * identifier such as BCGDRK.
     */
    private final String name;

    EnumZBKInputType(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String toValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
