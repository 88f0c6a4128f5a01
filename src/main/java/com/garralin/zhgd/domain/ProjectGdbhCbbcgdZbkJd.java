/*
 * JPA entity for one row of tb_project_gdbh_cbbcgd_zbk_jd, linking a project and a
 * daily-supervision record to the filler's details, a review outcome and a process id. Lombok
 * @Data generates the getters, setters, equals, hashCode and toString. Jackson skips unknown JSON
 * properties when reading.
 */
package com.garralin.zhgd.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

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

/**
 * DynamicInsert leaves null-valued columns out of INSERT statements, so database defaults can
 * apply. DynamicUpdate lists only changed columns in UPDATE statements.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_project_gdbh_cbbcgd_zbk_jd", description = "null")
@Table(name = "tb_project_gdbh_cbbcgd_zbk_jd")
@JsonIgnoreProperties(ignoreUnknown=true)
@Data
public class ProjectGdbhCbbcgdZbkJd implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across recompiles while it
     * stays unchanged.
     */
    private static final long serialVersionUID = 6014403008215022675L;

    /**
     * The generator class named in the strategy supplies the string key when the entity is
     * persisted.
     */
    @ApiModelProperty(value = "主键")
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    @ApiModelProperty(value = "项目ID")
    @Column(name = "f_project_id")
    private String projectId;

    @ApiModelProperty(value = "日常监管记录ID")
    @Column(name = "f_rcjg_record_id")
    private String rcjgRecordId;

    /**
     * The state is free text; the label lists the states it is meant to hold.
     */
    @ApiModelProperty(value = "状态，拟件待审通过退回")
    @Column(name = "f_check_state")
    private String checkState;

    /**
     * Dates are written and parsed in GMT+8 whatever the server zone, so an instant of 00:00 UTC
     * renders as 08:00:00 that day.
     */
    @ApiModelProperty(value = "创建时间")
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @ApiModelProperty(value = "更新时间")
    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    @ApiModelProperty(value = "填报人姓名")
    @Column(name = "f_fillin_name")
    private String fillinName;

    @ApiModelProperty(value = "填报人电话")
    @Column(name = "f_fillin_phone")
    private String fillinPhone;

    @ApiModelProperty(value = "填报时间")
    @Column(name = "f_fillin_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date fillinTime;

    /**
     * A boxed Integer can stay null, and under DynamicInsert a null result is omitted from the
     * insert.
     */
    @ApiModelProperty(value = "审核结果")
    @Column(name = "f_check_result")
    private Integer checkResult;

    @ApiModelProperty(value = "审核意见")
    @Column(name = "f_check_opinion")
    private String checkOpinion;

    @ApiModelProperty(value = "审核时间")
    @Column(name = "f_check_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date checkTime;

    @ApiModelProperty(value = "审核人")
    @Column(name = "f_check_user")
    private String checkUser;

    @ApiModelProperty(value = "审核人id")
    @Column(name = "f_check_userid")
    private String checkUserid;

    @ApiModelProperty(value = "流程id")
    @Column(name = "f_process_id")
    private String processId;
}
