/*
 * Maps an initiation project for supplementary farmland, with its type, scale, area and investment
 * figures, approval number and date, and an outline geometry. The constructor sets the process
 * group to the same string as the serial type. That one string therefore chooses both the workflow
 * rules and the project number prefix.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdlx;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.locationtech.jts.geom.Geometry;

/** 补充耕地立项项目；范围 shape 为其地块的合并 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "tb_zbph_xfsbcgdlx_xmxx")
public class XfsbcgdLxXmxx extends BaseProcessXmxx {
    private static final long serialVersionUID = 1L;
    /**
     * Returned by getLshType and used as the default process group. XfsbcgdYsXmxx refers to these
     * projects through lxxmid.
     */
    public static final String LSH_TYPE = "XFSBCGDLX";

    /** 项目类型 */
    @Column(name = "f_xmlx")
    private String xmlx;
    /** 建设规模（公顷） */
    @Column(name = "f_jsgm")
    private Double jsgm;
    /** 新增耕地面积（公顷） */
    @Column(name = "f_xzgdmj")
    private Double xzgdmj;
    /** 新增水田面积（公顷） */
    @Column(name = "f_xzstmj")
    private Double xzstmj;
    /** 投资（万元） */
    @Column(name = "f_tzje")
    private Double tzje;
    /** 立项批复文号、立项时间 */
    @Column(name = "f_lxpfwh")
    private String lxpfwh;
    @Column(name = "f_lxsj")
    private Date lxsj;
    @Column(name = "f_bz")
    private String bz;
    /**
     * Hidden from JSON, and unlike the plot class this entity has no WKT accessor.
     */
    @JsonIgnore
    @Column(name = "f_shape")
    private Geometry shape;

    public XfsbcgdLxXmxx() {
        // Runs on every construction, including when JPA creates an instance to load a row. The
        // loaded column value then overwrites this default.
        setProcessgroup(LSH_TYPE);
    }

    @Override
    public String getLshType() {
        return LSH_TYPE;
    }
}
