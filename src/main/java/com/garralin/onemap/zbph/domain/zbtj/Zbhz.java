/*
 * Maps a summary snapshot of one region and indicator type as of hzrq: the inbound and outbound
 * totals and the resulting balance, for both scales. Because the figures are stored, they stay
 * fixed once confirmed. Unconfirmed rows are filled again from the ledger on save.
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
 * 指标汇总：行政区 zbxzqdm 某类指标至汇总日期 hzrq 的入库、出库合计与余额，取自指标库台账。
 * 状态：0 未确认（保存时重算），1 已确认（数字不再变，不能修改）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "tb_zbph_zbtj_zbhz")
public class Zbhz extends BaseXmxx {
    private static final long serialVersionUID = 1L;
    public static final String LSH_TYPE = "ZBHZ";
    /**
     * state is compared as text; only CONFIRMED has a constant, and the unconfirmed value is "0".
     */
    public static final String CONFIRMED = "1";

    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;
    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;
    @Column(name = "f_zblx")
    private String zblx;
    @Column(name = "f_hzrq")
    private Date hzrq;
    /**
     * rk fields hold inbound totals and ck fields outbound totals. The balance stgm is rkstgm
     * minus ckstgm, so 10 and 4 give 6, and zbgm works the same way.
     */
    @Column(name = "f_rkstgm")
    private Double rkstgm;
    @Column(name = "f_rkzbgm")
    private Double rkzbgm;
    @Column(name = "f_ckstgm")
    private Double ckstgm;
    @Column(name = "f_ckzbgm")
    private Double ckzbgm;
    /** 余额 */
    @Column(name = "f_stgm")
    private Double stgm;
    @Column(name = "f_zbgm")
    private Double zbgm;
    @Column(name = "f_state")
    private String state;
    @Column(name = "f_bz")
    private String bz;

    @Override
    public String getLshType() {
        return LSH_TYPE;
    }
}
