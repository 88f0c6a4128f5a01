/*
 * Persists one step of a subproject acceptance flow as a JPA entity: the submitter, step type,
 * review result, transfer flag, a reference to the previous step in prevProcess, and the
 * acceptance number, unit and time. Loading a row also eagerly loads its expert opinions, matched
 * on their f_process_id, and its attached BaseFile rows, matched on relation_id. Both join columns
 * are neither insertable nor updatable, so adding items to these sets and saving this entity does
 * not link them. Each child must be saved on its own with its column set to this id. Deleting the
 * step cascades the delete to the children held in the sets.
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

/**
 * DynamicInsert and DynamicUpdate make Hibernate build each INSERT from non-null columns only and
 * each UPDATE from changed columns only, so a field left null on insert lets the database default
 * apply. The JSON date fields render as yyyy-MM-dd HH:mm:ss in GMT+8, so a time stored as 00:30
 * UTC is shown as 08:30.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value="tb_stxf_subproject_accept_process", description="null")
@Table(name= "tb_stxf_subproject_accept_process")
@Data
public class StxfSubprojectAcceptProcess implements Serializable {
     /**
      * Fixed so that serialized instances stay readable after compatible class changes; a
      * different value makes older streams fail with InvalidClassException.
      */
     private static final long serialVersionUID = 4887361666139073123L;


    /**
     * id主键
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /**
     * 创建时间
     */
    @ApiModelProperty(value="创建时间")
    @Column(name = "f_create_time")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * 1县提交 2市审核
     */
    @ApiModelProperty(value="1县提交 2市审核")
    @Column(name = "f_type")
    private Integer type;

    /**
     * 1通过,2退回
     */
    @ApiModelProperty(value="1通过,2退回")
    @Column(name = "f_review_result")
    private Integer reviewResult;

    /**
     * 提交人id
     */
    @ApiModelProperty(value="提交人id")
    @Column(name = "f_submitter_id")
    private String submitterId;

    /**
     * 更新时间
     */
    @ApiModelProperty(value="更新时间")
    @Column(name = "f_update_time")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    /**
     * 提交人
     */
    @ApiModelProperty(value="提交人")
    @Column(name = "f_submitter")
    private String submitter;

    /**
     * 是否已流转,1是,0否
     */
    @ApiModelProperty(value="是否已流转,1是,0否")
    @Column(name = "f_transfer")
    private Integer transfer;

    /**
     * 上一步
     */
    @ApiModelProperty(value="上一步")
    @Column(name = "f_prev_process")
    private String prevProcess;

    /**
     * 子项目acceptId
     */
    @Column(name = "f_subaccept_id")
    private String subAcceptId;

    /**
     * 验收文号
     */
    @ApiModelProperty(value="验收文号")
    @Column(name = "f_yswh")
    private String yswh;

    /**
     * 验收单位
     */
    @ApiModelProperty(value="验收单位")
    @Column(name = "f_ysdw")
    private String ysdw;

    /**
     * 验收时间
     */
    @ApiModelProperty(value="验收时间")
    @Column(name = "f_yssj")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date yssj;

    /**
     * 专家意见
     */
    @OneToMany(cascade = CascadeType.REMOVE,fetch = FetchType.EAGER)
    @JoinColumn(name = "f_process_id", insertable = false, updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    private Set<StxfSubprojectAcceptSpecopinion> reviewSpecopinion;
    /**
     * 附件表
     */
    @OneToMany(cascade = CascadeType.REMOVE,fetch = FetchType.EAGER)
    @JoinColumn(name = "relation_id", insertable = false,updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    private Set<BaseFile> baseFileList;


}
