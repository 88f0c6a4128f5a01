/*
 * JPA entity for one row of the reduction history table: the cultivated land, paddy field and
 * grain capacity taken off a project, the reason and who filed it, the plot's shp metadata and
 * coordinate count, and the review outcome. Lombok generates its accessors, equals, hashCode and
 * toString. Hibernate's dynamic insert and update put only non-null columns into INSERTs and only
 * changed columns into UPDATEs. Unknown JSON properties are ignored when reading.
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
* 核减历史表
 */
@Data
@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_project_gdbh_cbbcgd_zbk_hj_his", description = "核减历史表")
@Table(name = "tb_project_gdbh_cbbcgd_zbk_hj_his")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectGdbhCbbcgdZbkHjHis implements Serializable {
	/**
	 * Changing this value prevents previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 9071239546147281382L;

	/**
	 * The string key is filled at persist time by the generator registered as idGenerator, so
	 * callers leave it null on new rows.
	 */
	@Id
	@ApiModelProperty(value = "主键")
	@GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
	@GeneratedValue(generator = "idGenerator")
	@Column(name = "f_id")
	private String id;

	/**
	 * Holds the project's ID as a plain string with no mapped relationship, so nothing here checks
	 * that the project exists.
	 */
	@ApiModelProperty(value = "项目ID")
	@Column(name = "f_project_id")
	private String projectId;

	@ApiModelProperty(value = "日常监管记录ID")
	@Column(name = "f_rcjg_record_id")
	private String rcjgRecordId;

	/**
	 * The three amounts are boxed Doubles: a null means not given and, under dynamic insert, the
	 * column is left out of the INSERT.
	 */
	@ApiModelProperty(value = "核减耕地")
	@Column(name = "f_subt_gd")
	private Double subtGd;

	@ApiModelProperty(value = "核减水田")
	@Column(name = "f_subt_st")
	private Double subtSt;

	@ApiModelProperty(value = "核减粮食产能")
	@Column(name = "f_subt_ls")
	private Double subtLs;

	@ApiModelProperty(value = "核减理由")
	@Column(name = "f_subt_reason")
	private String subtReason;

	@ApiModelProperty(value = "填报人姓名")
	@Column(name = "f_fillin_name")
	private String fillinName;

	@ApiModelProperty(value = "填报人电话")
	@Column(name = "f_fillin_phone")
	private String fillinPhone;

	/**
	 * In JSON this is written and read as wall-clock time at GMT+8 in this pattern, whatever the
	 * server's default zone is.
	 */
	@ApiModelProperty(value = "填报时间")
	@Column(name = "f_fillin_time")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
	private Date fillinTime;

	@ApiModelProperty(value = "核减地块shp元信息")
	@Column(name = "f_subt_shp_meta")
	private String subtShpMeta;

	/**
	 * Stored as a boxed Long beside the shp metadata and is not derived from it here.
	 */
	@ApiModelProperty(value = "核减地块坐标数量")
	@Column(name = "f_subt_cord_count")
	private Long subtCordCount;

	/**
	 * Stored as raw integer codes; no code values are defined in this class.
	 */
	@ApiModelProperty(value = "审核结果")
	@Column(name = "f_check_result")
	private Integer checkResult;
	
	@ApiModelProperty(value = "是否需要外业举证")
	@Column(name = "f_check_need_prof")
	private Integer checkNeedProf;

	@ApiModelProperty(value = "审核意见")
	@Column(name = "f_check_opinion")
	private String checkOpinion;

	/**
	 * Uses the same GMT+8 JSON pattern as the filing time.
	 */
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

}
