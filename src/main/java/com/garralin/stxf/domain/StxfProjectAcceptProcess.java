/*
 * Maps one row of tb_stxf_project_accept_process, a single step of a project acceptance review, to
 * a JPA entity whose accessors come from Lombok @Data. Hibernate inserts only its non-null columns
 * and updates only its changed ones. Each step records its type, review outcome, submitter, a
 * transfer flag, the previous step and an accept id. Its attached files are loaded eagerly with
 * it.
 */
package com.garralin.stxf.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.garralin.zhgd.domain.BaseFile;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_stxf_project_accept_process",description = "null")
@Data
@Table(name = "tb_stxf_project_accept_process")
public class StxfProjectAcceptProcess implements Serializable {
    private static final long serialVersionUID = 7058551748323808282L;
    /**
     * Callers do not set the id: the named snowflake generator produces a string key when the
     * entity is first persisted.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /**
     * Jackson writes and reads this as yyyy-MM-dd HH:mm:ss in GMT+8, so an instant at midnight UTC
     * appears as 08:00:00.
     */
    @ApiModelProperty("创建时间")
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @ApiModelProperty("1先提交 2市审核")
    @Column(name = "f_type")
    private Integer type;

    @ApiModelProperty("1通过,2退回")
    @Column(name = "f_review_result")
    private Integer reviewResult;

    @ApiModelProperty("提交人id")
    @Column(name = "f_submitter_id")
    private String submitterId;

    @ApiModelProperty("更新时间")
    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    @ApiModelProperty("提交人")
    @Column(name = "f_submitter")
    private String submitter;

    @ApiModelProperty("是否已流转,1是,0否")
    @Column(name = "f_transfer")
    private Integer transfer;

    @ApiModelProperty("上一步")
    @Column(name = "f_prev_process")
    private String prevProcess;

    @Column(name = "f_accept_id")
    private String acceptId;

    /**
     * Files are matched through BaseFile's relation_id column, which this side never writes
     * because insertable and updatable are false. They load on every fetch of the step and are
     * deleted along with it. Missing rows are skipped instead of raising an error.
     */
    @OneToMany(cascade = CascadeType.REMOVE, fetch = FetchType.EAGER)
    @JoinColumn(name="relation_id", insertable = false, updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    private Set<BaseFile> baseFileList;

}
