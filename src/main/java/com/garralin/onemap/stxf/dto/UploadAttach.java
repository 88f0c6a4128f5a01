/*
 * Lombok @Data bean; GdbhService.linkAttaches reads its id and type.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

/** 先上传的附件：附件记录 id，挂到项目上时的附件类别 type（空时保留原类别）与名称 */
@Data
public class UploadAttach {
    private String id;
    private String type;
    private String name;
}
