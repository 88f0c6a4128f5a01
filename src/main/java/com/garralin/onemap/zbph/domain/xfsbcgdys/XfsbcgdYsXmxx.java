/*
 * Maps an acceptance project that points at an initiation project through lxxmid and holds the
 * accepted areas, grain capacity, document number and date. The f_lxxmid column is mapped twice:
 * the String field is what gets written, and the eagerly loaded lxxm association is read-only.
 */
package com.garralin.onemap.zbph.domain.xfsbcgdys;

import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 补充耕地验收项目：验收已通过的立项项目 lxxmid。立项的规模、面积、投资与地块不抄录，经 lxxm 读取（只读）；
 * 项目名称、行政区随立项项目
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "tb_zbph_xfsbcgdys_xmxx")
public class XfsbcgdYsXmxx extends BaseProcessXmxx {
    private static final long serialVersionUID = 1L;
    public static final String LSH_TYPE = "XFSBCGDYS";

    /** 立项项目 id */
    @Column(name = "f_lxxmid")
    private String lxxmid;
    /**
     * insertable and updatable are false, so changing lxxm has no effect on save; set lxxmid
     * instead. lxxm reflects a new lxxmid only after a reload. EAGER fetch loads the initiation
     * project with every acceptance.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "f_lxxmid", insertable = false, updatable = false)
    private XfsbcgdLxXmxx lxxm;
    /** 验收文号、验收时间 */
    @Column(name = "f_yswh")
    private String yswh;
    @Column(name = "f_yssj")
    private Date yssj;
    /** 验收确认的新增耕地面积、新增水田面积（公顷） */
    @Column(name = "f_ysxzgdmj")
    private Double ysxzgdmj;
    @Column(name = "f_ysxzstmj")
    private Double ysxzstmj;
    /** 新增粮食产能（公斤） */
    @Column(name = "f_xzlscn")
    private Double xzlscn;
    @Column(name = "f_bz")
    private String bz;

    public XfsbcgdYsXmxx() {
        // Default group XFSBCGDYS, overwritten by the stored value when a row is loaded.
        setProcessgroup(LSH_TYPE);
    }

    @Override
    public String getLshType() {
        return LSH_TYPE;
    }
}
