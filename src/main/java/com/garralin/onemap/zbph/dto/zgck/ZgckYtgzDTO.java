/*
 * Plain row of three strings with no logic.
 */
package com.garralin.onemap.zbph.dto.zgck;

import lombok.Data;

/** 用途管制查询的一个已出库项目：名称、补充耕地确认单编号与其下载地址 */
@Data
public class ZgckYtgzDTO {
    private String xmmc;
    private String bcgdqrdbh;
    private String ggqrdurl;
}
