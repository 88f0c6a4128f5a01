/*
 * Block, project and district fields with WKT. @Data adds public accessors to these
 * package-private fields.
 */
package com.garralin.zhgd.dto;

import lombok.Data;

@Data
public class XzgdfwDto {
    String dkid;
    String projectid;
    String xmbh;
    String xmmc;
    String wkt;
    String xzqdm;
    String xzqmc;
    String dkno;//地块编号
    String dkname;//地块名称
}
