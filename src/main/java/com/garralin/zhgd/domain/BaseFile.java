/*
 * JPA entity for one row of tb_base_file. Lombok generates accessors plus equals and hashCode over
 * every field, and the class is Serializable.
 */
package com.garralin.zhgd.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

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
 * 附件：存于 project.uploadDir 下的一个文件（createPath 为相对该目录的路径）及其所属业务对象
 * （relationId 为业务记录 id，relationType 为附件类别，如 SHFJ、JHK1、FWJ0）。
 * 列名与引用它的实体的连接列 relation_id 一致。
 */
@Entity
@Table(name = "tb_base_file")
@Data
public class BaseFile implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Hibernate assigns this string id from the snowflake generator on insert, so callers leave it
     * null.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "id")
    private String id;
    /** 文件名 */
    @Column(name = "file_name")
    private String fileName;
    /** 扩展名（小写，不带点） */
    @Column(name = "file_format")
    private String fileFormat;
    /** 字节数 */
    @Column(name = "file_size")
    private Long fileSize;
    /** 存放路径 */
    @Column(name = "create_path")
    private String createPath;
    /** 业务对象 id */
    @Column(name = "relation_id")
    private String relationId;
    /** 附件类别 */
    @Column(name = "relation_type")
    private String relationType;
    /**
     * Written to JSON as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the server's time zone is.
     */
    @Column(name = "upload_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date uploadTime;
    /**
     * The uploader's id sits beside the uploader display column; both are plain columns with no
     * association.
     */
    @Column(name = "uploader_id")
    private String uploaderId;
    @Column(name = "uploader")
    private String uploader;
}
