/*
 * Maps a freeze registration for a region's indicators. Its per-type amounts live in ZbdjMx rows
 * whose djid equals this xmid. The header stgm and zbgm are stored rather than computed on read,
 * so they must be updated whenever the details change: details of 3 and 2 give a header stgm of 5.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import com.garralin.onemap.zbph.domain.base.BaseXmxx;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 指标冻结登记：冻结行政区 zbxzqdm 的指标（明细 ZbdjMx 按指标类型），冻结期间这些指标不能使用，解冻后恢复。
 * 状态：0 登记未冻结，1 冻结，2 已解冻
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "tb_zbph_zbtj_zbdj")
public class Zbdj extends BaseXmxx {
    private static final long serialVersionUID = 1L;
    public static final String LSH_TYPE = "ZBDJ";
    /**
     * Only FROZEN has a constant; the states 0, 1 and 2 are compared as text.
     */
    public static final String FROZEN = "1";

    /** 冻结级别、冻结类型、冻结年份、冻结原因 */
    @Column(name = "f_djjb")
    private String djjb;
    @Column(name = "f_djlx")
    private String djlx;
    @Column(name = "f_djnf")
    private String djnf;
    @Column(name = "f_djyy")
    private String djyy;
    /** 冻结的实体规模、指标规模（明细之和） */
    @Column(name = "f_stgm")
    private Double stgm;
    @Column(name = "f_zbgm")
    private Double zbgm;
    /** 指标所在行政区 */
    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;
    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;
    @Column(name = "f_bz")
    private String bz;
    @Column(name = "f_state")
    private String state;
    /** 冻结、解冻时间 */
    @Column(name = "f_djsj")
    private Date djsj;
    @Column(name = "f_jdsj")
    private Date jdsj;

    @Override
    public String getLshType() {
        return LSH_TYPE;
    }
}
