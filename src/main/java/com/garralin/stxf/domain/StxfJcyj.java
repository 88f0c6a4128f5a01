/*
 * Maps each row of tb_stxf_jcyj to an entity holding a region code and name plus three Integer
 * warning values, keyed by a generated string id. Dynamic insert and update make Hibernate leave
 * null fields out of INSERT statements and put only changed fields into UPDATE statements, so an
 * unset field keeps the column's database default.
 */
package com.garralin.stxf.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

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
@ApiModel(value = "tb_stxf_jcyj", description = "null")
@Data
@Table(name = "tb_stxf_jcyj")
public class StxfJcyj implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after a recompile, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1673333112094808957L;
    @Column(name = "f_id")
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;

    /**
     * StxfJcyjXm has the same f_xzqdm column, but no association joins the two entities, so rows
     * relate only by equal values.
     */
    @Column(name = "f_xzqdm")
    private String xzqdm;

    @Column(name = "f_xzqmc")
    private String xzqmc;

    /** 进度预警 */
    @ApiModelProperty(value="进度预警")
    @Column(name = "f_jdyj")
    private Integer jdyj;
    /** 经费预警 */
    @ApiModelProperty(value="经费预警")
    @Column(name = "f_jfyj")
    private Integer jfyj;
    /** 指标预警 */
    @ApiModelProperty(value="指标预警")
    @Column(name = "f_zbyj")
    private Integer zbyj;


}
