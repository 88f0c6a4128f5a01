/*
 * Maps one row of tb_stxf_project_setup, a project setup record, to a JPA entity with Lombok
 * accessors. It holds the administrative area, declaring and compiling units, implementation
 * period, scale, total investment and review state. Hibernate inserts only non-null columns and
 * updates only changed ones. The sub-project list and the accept flag travel with the object but
 * are never stored.
 */
package com.garralin.stxf.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_stxf_project_setup",description = "null")
@Data
@Table(name = "tb_stxf_project_setup")
public class StxfProjectSetup implements Serializable {
    private static final long serialVersionUID = 5703961384040069318L;
    /**
     * No generator is declared, so the caller must assign the id before the entity is saved.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    @ApiModelProperty("项目名称")
    @Column(name = "f_name")
    private String name;

    @ApiModelProperty("行政区代码")
    @Column(name = "xzqdm")
    private String xzqdm;

    @ApiModelProperty("行政区名称")
    @Column(name = "xzqmc")
    private String xzqmc;

    @ApiModelProperty("涉及县市")
    @Column(name = "f_sjxs")
    private String sjxs;

    @ApiModelProperty("申报单位")
    @Column(name = "f_sbdw")
    private String sbdw;

    @ApiModelProperty("编制单位")
    @Column(name = "f_bzdw")
    private String bzdw;

    /**
     * Start and end of the implementation period sit in separate columns, and both share the GMT+8
     * JSON date format used by the timestamps below.
     */
    @ApiModelProperty("实施期限")
    @Column(name = "f_ssqx_start")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ssqxStart;

    @ApiModelProperty("实施期限")
    @Column(name = "f_ssqx_end")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ssqxEnd;

    @ApiModelProperty("建设规模")
    @Column(name = "f_jsgm")
    private Double jsgm;

    @ApiModelProperty("总投资")
    @Column(name = "f_ztz")
    private Double ztz;

    @ApiModelProperty("备注")
    @Column(name = "f_bz")
    private String bz;

    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    @Column(name = "f_process_id")
    private String processId;

    @Column(name = "f_check_state")
    private String checkState;

    @Column(name = "f_last_result")
    private Integer lastResult;

    @Column(name = "f_sjxs_name")
    private String sjxsName;

    @ApiModelProperty("项目介绍")
    @Column(name = "f_xmjs")
    private String xmjs;

    /**
     * Not mapped to any column and not filled by loading from the database. It starts as an empty
     * list so callers can add sub-projects without a null check.
     */
    @Transient
    private List<StxfSubprojectSetup> children = new ArrayList<>();

    /**
     * Transient and false by default. Because the boolean name starts with "is", Lombok generates
     * isAccept() and setAccept(), so Jackson exposes it as accept.
     */
    @Transient
    private boolean isAccept = false;
}
