/*
 * Maps each row of tb_stxf_jcyj_xm to a project record with a name, region fields, two Double
 * amounts, a warning text, a warning time and a state, keyed by a generated string id. It uses
 * dynamic insert and update like StxfJcyj, so nulls are left out of INSERT statements and only
 * modified fields are written on UPDATE. The warning time goes to and from JSON as yyyy-MM-dd
 * HH:mm:ss in GMT+8, so an instant at 00:00 UTC appears as 08:00:00 of the same day.
 */
package com.garralin.stxf.domain;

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
@ApiModel(value = "tb_stxf_jcyj_xm", description = "null")
@Data
@Table(name = "tb_stxf_jcyj_xm")
public class StxfJcyjXm implements Serializable {
    private static final long serialVersionUID = 5876715800088874713L;
    /**
     * Hibernate sets the id through the named generator on persist, so it is non-null by the time
     * dynamic insert builds the INSERT.
     */
    @Column(name = "f_id")
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;

    @Column(name = "f_name")
    private String name;

    /** 项目类型 */
    @ApiModelProperty(value="项目类型")
    @Column(name = "f_xmlx")
    private String xmlx;

    /**
     * The region code is stored separately from the shi and xian columns, and nothing in the
     * entity keeps the three consistent.
     */
    @Column(name = "f_xzqdm")
    private String xzqdm;

    /** 市 */
    @ApiModelProperty(value="市")
    @Column(name = "f_shi")
    private String shi;

    /** 县 */
    @ApiModelProperty(value="县")
    @Column(name = "f_xian")
    private String xian;

    /** 建设单位 */
    @ApiModelProperty(value="建设单位")
    @Column(name = "f_jsdw")
    private String jsdw;

    /** 总投资 */
    @ApiModelProperty(value="总投资")
    @Column(name = "f_ztz")
    private Double ztz;
    /** 累计支出 */
    @ApiModelProperty(value="累计支出")
    @Column(name = "f_ljzc")
    private Double ljzc;
    /** 预警说明 */
    @ApiModelProperty(value="预警说明")
    @Column(name = "f_yjsm")
    private String yjsm;
    /** 触发预警时间 */
    @ApiModelProperty(value="触发预警时间")
    @Column(name = "f_yjsj")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone="GMT+8")
    private Date yjsj;
    /** 处理状态 */
    @ApiModelProperty(value="处理状态")
    @Column(name = "f_state")
    private Integer state;


}
