/*
 * JPA entity for one key/value system setting in tb_sys_config, looked up by key or listed by type
 * through SysConfigRepository.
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
 * 系统参数
 */
@Data
@Entity
@Table(name = "tb_sys_config")
public class SysConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Snowflake string id, generated only when it is not already set.
     */
    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /** 参数键 */
    @Column(name = "f_key")
    private String key;
    /** 参数值 */
    @Column(name = "f_value")
    private String value;
    /** 参数名称 */
    @Column(name = "f_name")
    private String name;
    /** 参数类别 */
    @Column(name = "f_type")
    private Integer type;
}
