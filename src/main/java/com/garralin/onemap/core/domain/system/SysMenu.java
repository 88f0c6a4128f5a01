/*
 * JPA entity for one menu node in tb_sys_menu, linked to its parent by parentId and scoped to a
 * system by systemId. children is not stored; it holds sub-menus when a caller builds the tree in
 * memory.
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
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Transient;

/**
 * 菜单（树）
 */
@Data
@Entity
@Table(name = "tb_sys_menu")
public class SysMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_name")
    private String name;
    @Column(name = "f_url")
    private String url;
    @Column(name = "f_icon")
    private String icon;
    @Column(name = "f_parent_id")
    private String parentId;
    /** 层级，1 为顶层 */
    @Column(name = "f_level")
    private Integer level;
    @Column(name = "f_sort")
    private Integer sort;
    /** 所属系统 */
    @Column(name = "f_system_id")
    private String systemId;
    /** 1 有效 */
    @Column(name = "f_valid")
    private Integer valid;
    /**
     * Starts as an empty list rather than null, so callers can add to it at once; Transient keeps
     * it out of the table.
     */
    @Transient
    private List<SysMenu> children = new ArrayList<>();
}
