/*
 * JPA entity for a login account in tb_sys_user, with its roles loaded through the
 * tb_sys_user_role link table.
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
import java.util.Set;

import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

/**
 * 用户
 */
@Data
@Entity
@Table(name = "tb_sys_user")
public class SysUser implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_username")
    private String username;
    @Column(name = "f_password")
    private String password;
    /** 显示名 */
    @Column(name = "f_alisname")
    private String alisname;
    /** 所属行政区代码 */
    @Column(name = "f_xzqdm")
    private String xzqdm;
    /**
     * Loaded eagerly as SimpleRole, so each fetched user carries role ids and names. As the owning
     * side of the many-to-many, changes to this set rewrite the user's rows in tb_sys_user_role on
     * save.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "tb_sys_user_role", joinColumns = @JoinColumn(name = "f_user_id"),
            inverseJoinColumns = @JoinColumn(name = "f_role_id"))
    private Set<SimpleRole> roles;
}
