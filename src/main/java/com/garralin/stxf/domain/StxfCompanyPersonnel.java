/*
 * Maps each row of tb_project_stxf_company_personnel to a JPA entity that ties a person record to
 * a company only through the plain companyid string, not through a JPA association. Lombok @Data
 * supplies accessors, equals, hashCode and toString, and unknown JSON properties are skipped when
 * the entity is read from JSON.
 */
package com.garralin.stxf.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * 企业与人员绑定关系
 */
@Entity
@Table(name = "tb_project_stxf_company_personnel")
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class StxfCompanyPersonnel {
    /**
     * The key is a string of at most 50 characters, filled in by the named generator class when
     * Hibernate persists a new row.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id", length = 50)
    private String id;
    //专业领域
    @Column(name = "f_major")
    private String major;
    //能力测度
    @Column(name = "f_measure")
    private String measure;
    //软件系统
    @Column(name = "f_stitle")
    private Integer stitle;
    //集成应用
    @Column(name = "f_ititle")
    private Integer ititle;
    //专利
    @Column(name = "f_ptitle")
    private Integer ptitle;
    @Column(name = "f_mtitle")
    private Integer mtitle;
    //企业id
    @Column(name = "f_companyid")
    private String companyid;
    /**
     * Unlike the other columns, this name has no f_ prefix, and Integer lets the status stay null.
     */
    @Column(name = "status")
    private Integer status;



}
