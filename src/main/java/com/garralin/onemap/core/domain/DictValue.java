/*
 * JPA entity for one dictionary value in tb_dict_value, linked to its dictionary by dictId and to
 * a parent value by pvalue.
 */
package com.garralin.onemap.core.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * 字典值：可分级，pvalue 为上级值，level 为级别（1 为顶级）
 */
@Data
@Entity
@Table(name = "tb_dict_value")
public class DictValue implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_dict_id")
    private String dictId;
    @Column(name = "f_value")
    private String value;
    @Column(name = "f_name")
    private String name;
    @Column(name = "f_pvalue")
    private String pvalue;
    /**
     * New values start at level 1, the top, unless set otherwise.
     */
    @Column(name = "f_level")
    private Integer level = 1;
    /**
     * Ordered repository queries sort by this field first, then by value.
     */
    @Column(name = "f_sort")
    private Integer sort;
}
