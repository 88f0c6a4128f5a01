/*
 * Maps a plot of an XfsbcgdLxXmxx project, linked by xmid, and exposes its JTS geometry only as
 * WKT text. getWkt and setWkt are the JSON view, while shape, hidden from JSON, is what gets
 * persisted. Parsing uses a factory that carries SRID 4490, so every stored geometry has that
 * SRID.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdlx;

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

/** 立项项目的地块；图形以 WKT（CGCS2000，EPSG:4490）收发 */
@Data
@Entity
@Table(name = "tb_zbph_xfsbcgdlx_dk")
public class XfsbcgdLxDk implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Must stay equal to the 4490 passed to ST_GeomFromText in ZgckBcgdDkDetailRepository, so that
     * geometries compare in one reference system.
     */
    public static final int SRID = 4490;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_xmid")
    private String xmid;
    /** 地块编号、名称、面积（公顷）、地类编码 */
    @Column(name = "f_dkbh")
    private String dkbh;
    @Column(name = "f_dkmc")
    private String dkmc;
    /**
     * A Double, so an unknown area stays null rather than becoming 0.
     */
    @Column(name = "f_dkmj")
    private Double dkmj;
    @Column(name = "f_dlbm")
    private String dlbm;
    @JsonIgnore
    @Column(name = "f_shape")
    private Geometry shape;

    public String getWkt() {
        // toText writes no SRID, so a round trip through setWkt relies on the SRID constant being
        // applied again.
        return shape == null ? null : shape.toText();
    }

    public void setWkt(String wkt) {
        try {
            // Blank or null input clears the shape instead of failing. For example, "POINT (1 2)"
            // becomes a point with SRID 4490.
            shape = StrUtil.isBlank(wkt) ? null : new WKTReader(new GeometryFactory(new PrecisionModel(), SRID)).read(wkt);
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked with the parser's message, so
            // callers of the setter need not declare it.
            throw new IllegalArgumentException("地块图形不是有效的 WKT：" + e.getMessage());
        }
    }
}
