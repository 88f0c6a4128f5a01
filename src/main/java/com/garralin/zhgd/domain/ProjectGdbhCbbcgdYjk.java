/*
 * JPA entity for tb_project_gdbh_cbbcgd_yjk, with every column prefixed f_. JSON input that
 * carries properties the class lacks is still accepted, and those properties are dropped. Lombok
 * generates the accessors.
 */
package com.garralin.zhgd.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
 * 预检项目（补充耕地项目预检），gdbh 的 /yjk 与 zbph 的 xfsbcgdyj 共用。status 预检结果、ruleStatus 规则检查结果：
 * 0 未检查，其余由检查写入。sort 为录入次序。
 */
@Entity
@Table(name = "tb_project_gdbh_cbbcgd_yjk")
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class ProjectGdbhCbbcgdYjk implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Snowflake string id, stored in f_id and assigned on insert.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;
    /** 预检编号 */
    @Column(name = "f_yjbh")
    private String yjbh;
    @Column(name = "f_name")
    private String name;
    /**
     * The district code and district name are stored side by side as separate columns.
     */
    @Column(name = "f_xzqdm")
    private String xzqdm;
    @Column(name = "f_xzqmc")
    private String xzqmc;
    /** 面积 */
    @Column(name = "f_area")
    private Double area;
    /** 地块图形 WKT */
    @Column(name = "f_wkt")
    private String wkt;
    /**
     * status and ruleStatus are boxed Integers, so a row may hold null as well as 0.
     */
    @Column(name = "f_status")
    private Integer status;
    @Column(name = "f_rule_status")
    private Integer ruleStatus;
    /**
     * The entity sets no default, so the order must be supplied by whoever creates the row.
     */
    @Column(name = "f_sort")
    private Integer sort;
    @Column(name = "f_remark")
    private String remark;
    @Column(name = "f_user_id")
    private String userId;
    /**
     * Both timestamps are written to JSON as yyyy-MM-dd HH:mm:ss in GMT+8.
     */
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
}
