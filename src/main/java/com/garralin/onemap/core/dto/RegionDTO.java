/*
 * Fields follow the column order of RegionRepository.findSimpleShapes: code, name, level, WKT
 * shape.
 */
package com.garralin.onemap.core.dto;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 区划及其简化图形（WKT）
 */
@Data
@AllArgsConstructor
public class RegionDTO {
    private String code;
    private String name;
    private Integer level;
    private String shape;
}
