/*
 * Plain data holder with no logic; both scales are Double and may be null.
 */
package com.garralin.onemap.zbph.dto.zbtj;

import lombok.Data;

/** 指标交易时登记的冻结：冻结的实体规模、指标规模，指标所在行政区与交易申请单号 */
@Data
public class CQZbtjZbjyDTO {
    private Double stgm;
    private Double zbgm;
    private String zbxzqdm;
    private String zbxzqmc;
    private String sqdh;
}
