/*
 * JPA entity for table tb_project_rcjg_process. Each row holds one step of the rectification
 * process that follows a routine project inspection: the current handler and their remark and
 * time, a result state, the rectification count, a stop/resume verification state with the id of
 * its record, and the person who submitted the check. The string id is filled on insert by the
 * SnowFlakeIdStrGenerator class named in the mapping, so new instances are persisted with a null
 * id. Lombok generates the accessors, equals/hashCode, toString and both constructors; the
 * no-argument one is what JPA uses to load rows.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;

/**
 * 项目 日常巡查 整改流程
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Entity
@Table(name = "tb_project_rcjg_process")
@ToString
public class ProjectRcjgProcess implements Serializable {
    /**
     * Keeping this fixed at 1L lets copies serialized before a field is added or removed still
     * deserialize; changing it makes those older copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 巡查 id
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /**
     * 创建时间
     */
    @Basic
    @Column(name = "f_create_time")
    private Date createTime;

    /**
     * 流程ID
     */
    @Basic
    @Column(name = "f_process_id")
    private String processId;

    /**
     * 项目ID
     */
    @Basic
    @Column(name = "f_project_id")
    private String projectId;

    /**
     * 当前巡查处理人
     */
    @Basic
    @Column(name = "f_check_user_name")
    private String checkUserName;

    /**
     * 当前巡查处理人user ID
     */
    @Basic
    @Column(name = "f_check_user_id")
    private String checkUserId;

    /**
     * 巡查备注
     */
    @Basic
    @Column(name = "f_check_remark")
    private String checkRemark;

    /**
     * 处理时间
     */
    @Basic
    @Column(name = "f_check_time")
    private Date checkTime;

    /**
     * 验证工程人员ID
     */
    @Basic
    @Column(name = "f_user_id")
    private String userId;

    /**
     * 巡查结果状态
     */
    @Basic
    @Column(name = "f_result_state")
    private Integer resultState;


    /**
     * 更新时间
     */
    @Basic
    @Column(name = "f_update_time")
    private Date updateTime;

    /**
     * 整改次数
     */
    @Basic
    @Column(name = "f_number")
    private Integer number;

    /**
     * 停复工验证状态
     */
    @Basic
    @Column(name = "f_zbgl_state")
    private Integer zbglState;

    /**
     * 停复工表ID
     */
    @Basic
    @Column(name = "f_record_id")
    private String recordId;

    /**
     * 排查人姓名
     */
    @Basic
    @Column(name = "f_submit_user_name")
    private String submitUserName;

    /**
     * 排查人id
     */
    @Basic
    @Column(name = "f_submit_user_id")
    private String submitUserId;

    /**
     * 排查时间
     */
    @Basic
    @Column(name = "f_submit_time")
    private Date submitTime;
}
