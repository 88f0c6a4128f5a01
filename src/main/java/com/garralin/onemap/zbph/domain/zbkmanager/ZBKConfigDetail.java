/*
 * Maps one configuration entry in a tree formed by code and pcode; entries with a null pcode are
 * roots and name a configuration type. children is transient, so the tree is never stored as such
 * and must be built in memory. The usual start is the roots from findByPcodeIsNullOrderBySortAsc,
 * with their descendants attached.
 */
package com.garralin.onemap.zbph.domain.zbkmanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * 指标库配置的一项：编号 code 唯一，上级 pcode 构成配置树；树根的编号即配置类型，其下各项的 type 为该类型；
 * value 为配置值，gxr/gxsj 为最后修改人、时间
 */
@Data
@Entity
@Table(name = "tb_zbph_zbk_config")
public class ZBKConfigDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_code")
    private String code;
    @Column(name = "f_name")
    private String name;
    @Column(name = "f_pcode")
    private String pcode;
    @Column(name = "f_type")
    private String type;
    @Column(name = "f_value")
    private String value;
    /**
     * Orders the roots in findByPcodeIsNullOrderBySortAsc; where null values sort depends on the
     * database.
     */
    @Column(name = "f_sort")
    private Integer sort;
    @Column(name = "f_bz")
    private String bz;
    @Column(name = "f_gxr")
    private String gxr;
    @Column(name = "f_gxsj")
    private Date gxsj;
    /**
     * Starts as an empty list rather than null, so a leaf serializes as []. Hibernate never fills
     * it.
     */
    @Transient
    private List<ZBKConfigDetail> children = new ArrayList<>();
}
