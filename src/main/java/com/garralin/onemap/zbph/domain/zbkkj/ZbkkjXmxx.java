/*
 * Maps a deduction that takes entity scale and indicator scale from one indicator type of a
 * region. It has no workflow fields. Its state only tells deducted from revoked, and kjsj and cxsj
 * record those two moments.
 */
package com.garralin.onemap.zbph.domain.zbkkj;

import com.garralin.onemap.zbph.domain.base.BaseXmxx;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 指标扣减：项目（xmmc）从行政区 zbxzqdm 的该类指标中扣减实体规模、指标规模。状态：1 已扣减，2 已撤销
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "tb_zbph_zbkkj_xmxx")
public class ZbkkjXmxx extends BaseXmxx {
    private static final long serialVersionUID = 1L;
    public static final String LSH_TYPE = "ZBKKJ";
    public static final String DEDUCTED = "1";

    /**
     * zbxzqdm is the region whose indicators are reduced, and it is separate from the inherited
     * xzqdm of the project record itself.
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
    /** 扣减原因、扣减时间、撤销时间 */
    @Column(name = "f_kjyy")
    private String kjyy;
    @Column(name = "f_kjsj")
    private Date kjsj;
    @Column(name = "f_cxsj")
    private Date cxsj;
    /**
     * Compared as text; only the deducted value has a constant here.
     */
    @Column(name = "f_state")
    private String state;
    @Column(name = "f_bz")
    private String bz;

    @Override
    public String getLshType() {
        return LSH_TYPE;
    }
}
