/*
 * Maps each row of v_project_gdbh_cbbcgd_zbk_hj onto a JPA entity that Swagger documents and
 * Jackson serializes. A row joins a deduction record with project columns. The record part holds
 * deducted cultivated land, paddy field and grain capacity, the reason, filler details, review
 * outcome and process id. The project part holds code, name, xzqdm, xzqmc, klx and the area and
 * capacity figures. Lombok's @Data generates the getters, setters, equals, hashCode and toString
 * that JPA, Jackson and callers use.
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
@ApiModel(value = "v_project_gdbh_cbbcgd_zbk_hj", description = "null")
@Table(name = "v_project_gdbh_cbbcgd_zbk_hj")
@Data
public class ProjectGdbhCbbcgdZbkHjVo implements Serializable {


    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * this value stays unchanged.
     */
    private static final long serialVersionUID = 6042820470898693894L;

    @ApiModelProperty(value = "主键")
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /**
     * 项目ID
     */
    @ApiModelProperty(value = "项目ID")
    @Column(name = "f_project_id")
    private String projectId;

    /**
     * 日常监管记录ID
     */
    @ApiModelProperty(value = "日常监管记录ID")
    @Column(name = "f_rcjg_record_id")
    private String rcjgRecordId;

    /**
     * 状态，拟件待审通过退回
     */
    @ApiModelProperty(value = "状态，拟件待审通过退回")
    @Column(name = "f_check_state")
    private String checkState;

    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * 更新时间
     */
    @ApiModelProperty(value = "更新时间")
    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    /**
     * 核减耕地
     */
    @ApiModelProperty(value = "核减耕地")
    @Column(name = "f_subt_gd")
    private Double subtGd;

    /**
     * 核减水田
     */
    @ApiModelProperty(value = "核减水田")
    @Column(name = "f_subt_st")
    private Double subtSt;

    /**
     * 核减粮食产能
     */
    @ApiModelProperty(value = "核减粮食产能")
    @Column(name = "f_subt_ls")
    private Double subtLs;

    /**
     * 核减理由
     */
    @ApiModelProperty(value = "核减理由")
    @Column(name = "f_subt_reason")
    private String subtReason;

    /**
     * 填报人姓名
     */
    @ApiModelProperty(value = "填报人姓名")
    @Column(name = "f_fillin_name")
    private String fillinName;

    /**
     * 填报人电话
     */
    @ApiModelProperty(value = "填报人电话")
    @Column(name = "f_fillin_phone")
    private String fillinPhone;

    /**
     * 填报时间
     */
    @ApiModelProperty(value = "填报时间")
    @Column(name = "f_fillin_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date fillinTime;

    /**
     * 核减地块shp元信息
     */
    @ApiModelProperty(value = "核减地块shp元信息")
    @Column(name = "f_subt_shp_meta")
    private String subtShpMeta;


    /**
     * 核减地块坐标数量
     */
    @ApiModelProperty(value = "核减地块坐标数量")
    @Column(name = "f_subt_cord_count")
    private Long subtCordCount;
    /**
     * 审核结果
     */
    @ApiModelProperty(value = "审核结果")
    @Column(name = "f_check_result")
    private Integer checkResult;
    /**
     * 是否需要外业举证
     */
    @ApiModelProperty(value = "是否需要外业举证")
    @Column(name = "f_check_need_prof")
    private Integer checkNeedProf;
    /**
     * 审核意见
     */
    @ApiModelProperty(value = "审核意见")
    @Column(name = "f_check_opinion")
    private String checkOpinion;
    /**
     * 审核时间
     */
    @ApiModelProperty(value = "审核时间")
    @Column(name = "f_check_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date checkTime;
    /**
     * 审核人
     */
    @ApiModelProperty(value = "审核人")
    @Column(name = "f_check_user")
    private String checkUser;
    /**
     * 审核人id
     */
    @ApiModelProperty(value = "审核人id")
    @Column(name = "f_check_userid")
    private String checkUserid;
    /**
     * 流程id
     */
    @ApiModelProperty(value = "流程id")
    @Column(name = "f_process_id")
    private String processId;

    /**
     * 项目id
     */
    @Column(name = "f_proj_id")
    private String projId;

    /**
     * Column f_code is exposed as property projCode. Getters, setters and JSON keys all use the
     * field name, not the column name.
     */
    @Column(name = "f_code")
    private String projCode;
    /**
     * Column f_name is exposed as property projName, in the same way as projCode.
     */
    @Column(name = "f_name")
    private String projName;

    /**
     * Unlike most columns here, this column name has no f_ prefix and matches the field name
     * exactly.
     */
    @Column(name = "xzqdm")
    private String xzqdm;
    /**
     * Like xzqdm, this column is unprefixed and keeps the field name.
     */
    @Column(name = "xzqmc")
    private String xzqmc;
    /**
     * Field klx reads column f_klx. The three Double fields below are boxed, so a null column
     * stays null rather than becoming 0.
     */
    @Column(name = "f_klx")
    private String klx;

    /**
     * 耕地面积
     */
    @Column(name = "f_gdmj")
    private Double gdmj;

    /**
     * 水田面积
     */
    @Column(name = "f_stmj")
    private Double stmj;

    /**
     * 粮食产能指标
     */
    @Column(name = "f_cnzb")
    private Double cnzb;


}
