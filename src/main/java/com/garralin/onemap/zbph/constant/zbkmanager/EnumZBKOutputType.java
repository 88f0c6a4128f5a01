/*
 * Lists the outbound quota ledger operations, each pairing a stored C-prefixed code with a display
 * label.
 */
package com.garralin.onemap.zbph.constant.zbkmanager;

/** 指标出库的操作类型（台账 czlx）；出库不得超过行政区该类指标的余额 */
public enum EnumZBKOutputType {
    JSXMGGCK("C01", "建设项目挂钩出库"),
    ZBDJ("C02", "指标冻结"),
    ZBKJ("C03", "指标扣减"),
    ZBHJ("C04", "指标核减");

    /**
     * This holds the ledger code such as C01; the enum offers no lookup from a code back to its
     * constant.
     */
    private final String value;
    private final String name;

    EnumZBKOutputType(String value, String name) {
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
