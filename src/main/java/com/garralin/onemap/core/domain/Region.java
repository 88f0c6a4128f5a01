/*
 * JPA entity for tb_region. It has no id generator, so id must be set before save, and the shape
 * column is not mapped as a field.
 */
package com.garralin.onemap.core.domain;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

/**
 * 行政区划（级别 1 全国、2 省、3 市、4 县；pcode 为上级代码，全国的上级为 -1；catalogId 为区划数据版本）。图形 f_shape 只在 SQL 中使用
 */
@Data
@Entity
@Table(name = "tb_region")
public class Region implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_code")
    private String code;
    @Column(name = "f_name")
    private String name;
    @Column(name = "f_pcode")
    private String pcode;
    @Column(name = "f_level")
    private Integer level;
    /**
     * Every RegionRepository query filters on this, so rows from different catalogs never mix in
     * one result.
     */
    @Column(name = "f_catalog_id")
    private Integer catalogId;
    /** 树形查询时的下级区划 */
    @Transient
    private List<Region> children;
}
