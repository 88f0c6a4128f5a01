/*
 * Maps one row of tb_project_rcjg_analy_record to a JPA entity holding the ids analyId,
 * analyItemId and projectId, an item key, a state, a result, a remark, a creation date and a
 * total. It uses the same Lombok accessors, dynamic insert and update, and generated string key as
 * ProjectRcjgAnalyItem.
 */
package com.garralin.zhgd.domain;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.GenericGenerator;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_project_rcjg_analy_record", description = "null")
@Table(name = "tb_project_rcjg_analy_record")
@Data
public class ProjectRcjgAnalyRecord implements Serializable {

    private static final long serialVersionUID = 946502588627574058L;

    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;

    @Column(name = "analy_id")
    private String analyId;

    @Column(name = "analy_item_id")
    private String analyItemId;

    /**
     * Because this is an Integer rather than an int, an unset state stays null and dynamic insert
     * leaves the column out.
     */
    @Column(name = "analy_state")
    private Integer analyState;

    @Column(name = "analy_result")
    private String analyResult;

    @Column(name = "create_time")
    private Date createTime;

    @Column(name = "remark")
    private String remark;

    @Column(name = "project_id")
    private String projectId;

    @Column(name = "analy_item_key")
    private String analyItemKey;

    /**
     * As a primitive double, this field defaults to 0.0 and is never null, so dynamic insert
     * always writes it.
     */
    @Column(name = "total_yzmj")
    private double totalYzmj;
}
