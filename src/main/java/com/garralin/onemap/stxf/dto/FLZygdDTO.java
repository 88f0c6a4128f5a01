/*
 * Binds one occupied-farmland project: @JsonProperty gives code, name, area, stArea and lsCn their
 * f_ table-field JSON names, the region fields keep their own names, and zyfw holds each plot as
 * an untyped field map.
 */
package com.garralin.onemap.stxf.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * importZYGD.do 所发的占用耕地项目：项目编号、名称、行政区，使用的指标（占用耕地、水田面积与粮食产能），
 * 占用地块 zyfw（各为地块表字段：f_code、f_name、f_area，图形 f_shape 为 WKT 或 GeoJSON）。JSON 名即表字段名。
 */
@Data
public class FLZygdDTO {
    @JsonProperty("f_code")
    private String code;
    @JsonProperty("f_name")
    private String name;
    private String xzqdm;
    private String xzqmc;
    @JsonProperty("f_area")
    private Double area;
    @JsonProperty("f_st_area")
    private Double stArea;
    @JsonProperty("f_ls_cn")
    private Double lsCn;
    private List<Map<String, Object>> zyfw;
}
