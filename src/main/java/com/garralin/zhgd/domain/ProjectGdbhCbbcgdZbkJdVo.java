/*
 * Maps each row of the v_project_gdbh_cbbcgd_zbk_jd table to a JPA entity. Each row holds review
 * workflow data: check state, result, opinion, reviewer and process id. It also carries project
 * attributes such as code, name, region and three numeric figures. Lombok's @Data supplies the
 * getters, setters, equals and hashCode that Hibernate and Jackson use.
 */
package com.garralin.zhgd.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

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

@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "v_project_gdbh_cbbcgd_zbk_jd", description = "null")
@Table(name = "v_project_gdbh_cbbcgd_zbk_jd")
@Data
public class ProjectGdbhCbbcgdZbkJdVo implements Serializable {

    private static final long serialVersionUID = 6042820470898633894L;

    @ApiModelProperty("主键")
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    @ApiModelProperty("项目ID")
    @Column(name = "f_project_id")
    private String projectId;

    @ApiModelProperty("日常监管记录ID")
    @Column(name = "f_rcjg_record_id")
    private String rcjgRecordId;

    @ApiModelProperty("状态，拟件待审通过退回")
    @Column(name = "f_check_state")
    private String checkState;

    /**
     * JSON output uses this pattern in GMT+8 whatever the server zone, so an instant at 02:30:00
     * UTC is written with the time 10:30:00.
     */
    @ApiModelProperty("创建时间")
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @ApiModelProperty("更新时间")
    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    @ApiModelProperty("填报人姓名")
    @Column(name = "f_fillin_name")
    private String fillinName;

    @ApiModelProperty("填报人电话")
    @Column(name = "f_fillin_phone")
    private String fillinPhone;

    @ApiModelProperty("填报时间")
    @Column(name = "f_fillin_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date fillinTime;

    /**
     * Held as a Double wrapper, so a null column reads as null rather than 0.
     */
    @ApiModelProperty("审核结果")
    @Column(name = "f_check_result")
    private Double checkResult;

    @ApiModelProperty("审核意见")
    @Column(name = "f_check_opinion")
    private String checkOpinion;

    @ApiModelProperty("审核时间")
    @Column(name = "f_check_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date checkTime;

    @ApiModelProperty("审核人")
    @Column(name = "f_check_user")
    private String checkUser;

    @ApiModelProperty("审核人id")
    @Column(name = "f_check_userid")
    private String checkUserid;

    @ApiModelProperty("流程id")
    @Column(name = "f_process_id")
    private String processId;

    //项目表多出来的
    @Column(name = "f_proj_id")
    private String projId;
    /**
     * Field names differ from column names here: projCode reads f_code and projName reads f_name.
     * projId (f_proj_id) is a separate column from projectId (f_project_id).
     */
    @Column(name = "f_code")
    private String projCode;
    @Column(name = "f_name")
    private String projName;
    @Column(name = "xzqdm")
    private String xzqdm;
    @Column(name = "xzqmc")
    private String xzqmc;
    @Column(name = "f_klx")
    private String klx;
    /**
     * These three numeric columns use Double wrappers so null values stay null instead of becoming
     * 0.0.
     */
    @Column(name = "f_gdmj")
    private Double gdmj;
    @Column(name = "f_stmj")
    private Double stmj;
    @Column(name = "f_cnzb")
    private Double cnzb;

}
