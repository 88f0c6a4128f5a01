/*
 * Maps one per-type line of a freeze registration. The line belongs to its header only through the
 * djid string; there is no JPA relation. ZbdjMxRepository reads lines by djid sorted by zblx and
 * deletes them by djid, which lets a caller replace all the lines of a registration.
 */
package com.garralin.onemap.zbph.domain.zbtj;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/** 冻结登记的明细：一类指标冻结的实体规模、指标规模 */
@Data
@Entity
@Table(name = "tb_zbph_zbtj_zbdj_mx")
public class ZbdjMx implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /**
     * Holds the Zbdj xmid. Nothing cascades, so deleting a header leaves its lines in place unless
     * deleteByDjid is called.
     */
    @Column(name = "f_djid")
    private String djid;
    /** 指标类型（字典 zblx） */
    @Column(name = "f_zblx")
    private String zblx;
    @Column(name = "f_stgm")
    private Double stgm;
    @Column(name = "f_zbgm")
    private Double zbgm;
    @Column(name = "f_bz")
    private String bz;
}
