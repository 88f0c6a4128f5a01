/*
 * Full JPA mapping of tb_sys_role with name and remark. SimpleRole maps the same table with fewer
 * columns, so both read the same rows.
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
 * 角色
 */
@Data
@Entity
@Table(name = "tb_sys_role")
public class SysRole implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Snowflake string id, kept if it is already set.
     */
    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /** 角色名称 */
    @Column(name = "f_rolename")
    private String rolename;
    /** 说明 */
    @Column(name = "f_remark")
    private String remark;
}
