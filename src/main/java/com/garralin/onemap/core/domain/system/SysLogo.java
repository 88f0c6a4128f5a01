/*
 * JPA entity for one system's title and icon in tb_sys_logo, keyed by a snowflake string id;
 * systemId ties each row to a system.
 */
package com.garralin.onemap.core.domain.system;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * 系统标识（标题与图标）
 */
@Data
@Entity
@Table(name = "tb_sys_logo")
public class SysLogo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /** 系统编号 */
    @Column(name = "f_system_id")
    private String systemId;
    /** 系统标题 */
    @Column(name = "f_title")
    private String title;
    /** 图标地址 */
    @Column(name = "f_logo")
    private String logo;
}
