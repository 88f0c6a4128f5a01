/*
 * Maps one ledger line recording indicators moving into or out of a region's pool. Balances are
 * not stored; they come from summing rows by type and direction, as
 * ZBKOperateDetailRepository.sumByZblx does, so every movement must exist as a row here. The of
 * factory fills region, type, scales and source record, and leaves direction, operation type,
 * date, operator and sync flag to the caller.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * 指标库台账：一次指标入库（crlx 1）或出库（crlx 2）。行政区 zbxzqdm 某类指标（zblx）的余额为其入库减出库之和，
 * 分实体规模 stgm 与指标规模 zbgm；ywid/ywbh 为引起该操作的业务记录，syncFlag 0 为尚未报部
 */
@Data
@Entity
@Table(name = "tb_zbph_zbk_operate_detail")
public class ZBKOperateDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * These are the crlx values. Amounts count toward the balance when crlx is IN and against it
     * when OUT: IN 5 and OUT 2 of one zblx leave 3.
     */
    public static final String IN = "1";
    public static final String OUT = "2";

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_zbxzqdm")
    private String zbxzqdm;
    @Column(name = "f_zbxzqmc")
    private String zbxzqmc;
    /** 指标类型（字典 zblx） */
    @Column(name = "f_zblx")
    private String zblx;
    @Column(name = "f_crlx")
    private String crlx;
    /** 操作类型（EnumZBKInputType/EnumZBKOutputType 的值）及其名称 */
    @Column(name = "f_czlx")
    private String czlx;
    @Column(name = "f_czlxmc")
    private String czlxmc;
    @Column(name = "f_stgm")
    private Double stgm;
    @Column(name = "f_zbgm")
    private Double zbgm;
    @Column(name = "f_ywid")
    private String ywid;
    @Column(name = "f_ywbh")
    private String ywbh;
    /** 操作时间 */
    @Column(name = "f_date")
    private Date date;
    @Column(name = "f_czrid")
    private String czrid;
    @Column(name = "f_czr")
    private String czr;
    /**
     * Matched as exact text by the find query, which picks up unsynced rows only when their date
     * is strictly before the cutoff.
     */
    @Column(name = "f_sync_flag")
    private String syncFlag;
    @Column(name = "f_bz")
    private String bz;

    /** 一条待记的操作：行政区、指标类型、规模与业务记录 */
    public static ZBKOperateDetail of(String zbxzqdm, String zbxzqmc, String zblx, Double stgm, Double zbgm, String ywid, String ywbh) {
        // id is left null so the generator assigns one on save. crlx, czlx, date and syncFlag are
        // also left null; a row saved without crlx lands in a separate null group in sumByZblx.
        ZBKOperateDetail d = new ZBKOperateDetail();
        d.setZbxzqdm(zbxzqdm);
        d.setZbxzqmc(zbxzqmc);
        d.setZblx(zblx);
        d.setStgm(stgm);
        d.setZbgm(zbgm);
        d.setYwid(ywid);
        d.setYwbh(ywbh);
        return d;
    }
}
