/*
 * JPA entity for one named bookmark a user saves, stored in tb_sys_user_bookmark with the owner's
 * id, free-text content and creation time.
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
import java.util.Date;

/**
 * 用户收藏（地图书签）
 */
@Data
@Entity
@Table(name = "tb_sys_user_bookmark")
public class SysUserBookMark implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /**
     * A plain id column, not a JPA relation, so the user is not loaded with the bookmark.
     */
    @Column(name = "f_user_id")
    private String userId;
    /** 名称 */
    @Column(name = "f_name")
    private String name;
    /** 收藏内容（如地图范围） */
    @Column(name = "f_content")
    private String content;
    @Column(name = "f_create_time")
    private Date createTime;
}
