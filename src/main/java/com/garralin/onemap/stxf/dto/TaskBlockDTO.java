/*
 * Lombok @Data bean: accessors, equals, hashCode and toString over its five fields.
 */
package com.garralin.onemap.stxf.dto;

import lombok.Data;

/** 送分析服务的一个图斑：编号、名称、图形（WKT），所属项目 pid 与申报面积 area（平方米，可空，核验时与算出的面积比较） */
@Data
public class TaskBlockDTO {
    private String id;
    private String name;
    private String wkt;
    private String pid;
    private Double area;
}
