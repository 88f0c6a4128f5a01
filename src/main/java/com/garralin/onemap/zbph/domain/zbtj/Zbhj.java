/*
 * Maps a reduction request that follows the workflow under its own group ZBHJ and, once passed,
 * reduces one indicator type of a region. The amounts wait on the record until then, and hjsj
 * records when it passed.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** 指标核减：审核通过（p51）时从行政区 zbxzqdm 的该类指标中核减实体规模、指标规模 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "tb_zbph_zbtj_zbhj")
public class Zbhj extends BaseProcessXmxx {
    private static final long serialVersionUID = 1L;
    public static final String LSH_TYPE = "ZBHJ";

    /**
     * zbxzqdm is the region whose pool is reduced, separate from the inherited xzqdm of the
     * project.
     */
    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;
    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;
    /** 指标类型（字典 zblx） */
    @Column(name = "f_zblx")
    private String zblx;
    @Column(name = "f_stgm")
    private Double stgm;
    @Column(name = "f_zbgm")
    private Double zbgm;
    /** 核减原因、核减时间（通过时） */
    @Column(name = "f_hjyy")
    private String hjyy;
    @Column(name = "f_hjsj")
    private Date hjsj;
    @Column(name = "f_bz")
    private String bz;

    public Zbhj() {
        // The group equals the serial type, so ProcessRule rows for group ZBHJ govern it. JPA
        // overwrites this default on load.
        setProcessgroup(LSH_TYPE);
    }

    @Override
    public String getLshType() {
        return LSH_TYPE;
    }
}
