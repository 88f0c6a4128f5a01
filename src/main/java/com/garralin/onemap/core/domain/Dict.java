/*
 * JPA entity mapped to tb_dict, with Lombok-generated accessors, equals and hashCode; the id comes
 * from the snowflake string generator.
 */
package com.garralin.onemap.core.domain;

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
 * 数据字典
 */
@Data
@Entity
@Table(name = "tb_dict")
public class Dict implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The snowflake generator fills this only when it is null, so an id set before save is kept.
     */
    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /** 字典键 */
    @Column(name = "f_key")
    private String key;
    /** 字典名称 */
    @Column(name = "f_name")
    private String name;
    /** 创建时间 */
    @Column(name = "f_creattime")
    private Date creattime;
}
