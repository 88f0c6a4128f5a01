/*
 * Maps one row of tb_stxf_subproject_setup, a subproject record, onto a JPA entity whose
 * accessors, equals, hashCode and toString come from Lombok. Its fill-in rows are loaded read-only
 * through the f_subproject_id join. The parent project is referenced only by a plain id string,
 * and one transient field travels in JSON but never reaches the table. Unknown JSON properties are
 * skipped when reading, and dates are read and written as second-precision text at GMT+8.
 */
package com.garralin.stxf.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

/**
 * Dynamic insert and update make Hibernate send only non-null columns on insert and only changed
 * columns on update, so a field left null on insert lets the column's own default apply.
 */
@Data
@Entity //标记其是一个实体类
@DynamicInsert
@DynamicUpdate //动态添加、修改
@EntityListeners(AuditingEntityListener.class) //开启jpa审计，需要设置对应的自动填入对象
@ApiModel(
        value = "tb_stxf_subproject_setup",
        description = "null"
)
@Table(name = "tb_stxf_subproject_setup") //表名
@JsonIgnoreProperties(ignoreUnknown =  true)
public class StxfSubprojectSetup implements Serializable {

    private static final long serialVersionUID = 1191258397142586479L;

    /**
     * No generator is declared, so the caller must assign the id before persisting.
     */
    @Id
    @Column(name = "f_id")
    private String id;

    @ApiModelProperty(value = "子项目名称")
    @Column(name="f_name")
    private String name;

    @ApiModelProperty(value = "行政区代码")
    @Column(name="xzqdm")
    private String xzqdm;

    @ApiModelProperty(value = "项目介绍")
    @Column(name="f_xmjs")
    private String xmjs;

    @ApiModelProperty(value = "行政区名称")
    @Column(name="xzqmc")
    private String xzqmc;

    @ApiModelProperty(value = "涉及乡镇")
    @Column(name="f_sjxz")
    private String sjxz;

    @ApiModelProperty(value = "申报单位")
    @Column(name="f_sbdw")
    private String sbdw;

    @ApiModelProperty(value = "编制单位")
    @Column(name="f_bzdw")
    private String bzdw;

    @ApiModelProperty(value = "实施期限")
    @Column(name="f_ssqx_start")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ssqxStart;

    @ApiModelProperty(value = "实施期限")
    @Column(name="f_ssqx_end")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date ssqxEnd;

    @ApiModelProperty(value = "建设规模")
    @Column(name="f_jsgm")
    private Double jsgm;

    @ApiModelProperty(value = "总投资")
    @Column(name="f_ztz")
    private Double ztz;

    @ApiModelProperty(value = "备注")
    @Column(name="f_bz")
    private String bz;

    @ApiModelProperty(value = "创建时间")
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    @ApiModelProperty(value = "更新时间")
    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    @ApiModelProperty(value = "项目状态")
    @Column(name = "f_check_state")
    private String checkState;

    @ApiModelProperty(value = "流程实例ID")
    @Column(name = "f_process_id")
    private String processId;

    @ApiModelProperty(value = "最新一步的审核结果")
    @Column(name = "f_last_result")
    private Integer lastResult;

    @ApiModelProperty(value = "工程类型")
    @Column(name = "f_gclx")
    private String gclx;

    @ApiModelProperty(value = "保护修复单元")
    @Column(name = "f_bhxfdy")
    private String bhxfdy;

    @ApiModelProperty(value = "工程项目id")
    @Column(name = "f_project_setup_id")
    private String projectSetupId;

    @Column(name="f_sjxz_name")
    private String sjxzName;

    /**
     * Holds the rows of the fill-in table whose f_subproject_id equals this id. The join column is
     * neither inserted nor updated from this side, and no foreign-key constraint is generated.
     * Missing targets are ignored rather than raising an error.
     */
    @OneToMany
    @JoinColumn(name = "f_subproject_id",insertable = false, updatable = false,
            foreignKey = @javax.persistence.ForeignKey(
                    value = javax.persistence.ConstraintMode.NO_CONSTRAINT))
    @NotFound(action = NotFoundAction.IGNORE)
    Set<StxfSubprojectFillin> fillIn = new HashSet<>();

    /**
     * Not mapped to any column, so it exists only in memory and in JSON.
     */
    @Transient
    private String ssdw;
}
