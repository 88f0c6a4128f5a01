/*
 * Maps a supplementary farmland plot attached to an outbound project by xmid, with its source
 * parcel id, region, land class, area and capacity figures, and its geometry. The geometry is
 * persisted as shape but exchanged as WKT through getWkt and setWkt. The static read method lets
 * other code parse WKT with the same SRID without creating a plot. ZgckBcgdDkDetailRepository
 * queries these rows by project, by zbid and by spatial overlap.
 */
package com.garralin.onemap.zbph.domain.zgck;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;

/** 出库项目的补充耕地地块：来自指标库的图斑 zbid，其行政区为指标所在行政区；图形以 WKT（EPSG:4490）收发 */
@Data
@Entity
@Table(name = "tb_zbph_zgck_bcgd_dk")
public class ZgckBcgdDkDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Must match the 4490 written into findTakenOverlapping, or the spatial comparisons there
     * would mix SRIDs.
     */
    public static final int SRID = 4490;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /**
     * The outbound project id; deleteByXmid removes every plot of a project at once.
     */
    @Column(name = "f_xmid")
    private String xmid;
    /** 图斑编号 */
    @Column(name = "f_zbid")
    private String zbid;
    @Column(name = "f_dkbh")
    private String dkbh;
    @Column(name = "f_dkmc")
    private String dkmc;
    @Column(name = "f_xzqdm")
    private String xzqdm;
    @Column(name = "f_xzqmc")
    private String xzqmc;
    /** 地类编码 */
    @Column(name = "f_dlbm")
    private String dlbm;
    /** 耕地面积、水田面积（公顷），粮食产能（公斤） */
    @Column(name = "f_gdmj")
    private Double gdmj;
    @Column(name = "f_stmj")
    private Double stmj;
    @Column(name = "f_lscn")
    private Double lscn;
    @JsonIgnore
    @Column(name = "f_shape")
    private Geometry shape;

    public String getWkt() {
        // WKT carries no SRID; it is applied again from SRID when the text is read back in.
        return shape == null ? null : shape.toText();
    }

    public void setWkt(String wkt) {
        // Delegates to read, so the setter and the static parse follow one rule: blank input
        // clears the shape and invalid input throws.
        shape = read(wkt);
    }

    public static Geometry read(String wkt) {
        try {
            // Builds a new factory on each call. "POLYGON ((0 0, 1 0, 1 1, 0 0))" yields a polygon
            // with SRID 4490, while "" or null yields null.
            return StrUtil.isBlank(wkt) ? null : new WKTReader(new GeometryFactory(new PrecisionModel(), SRID)).read(wkt);
        } catch (ParseException e) {
            // The checked ParseException becomes an IllegalArgumentException that carries the
            // parser's message, so callers see an unchecked error.
            throw new IllegalArgumentException("地块图形不是有效的 WKT：" + e.getMessage());
        }
    }
}
