/*
 * Maps rows of v_project_lskfhk to a JPA entity keyed by the f_proj_id column, with every
 * attribute held as a String. Lombok's @Data adds the accessors, and two constructors allow both
 * framework instantiation and direct construction.
 */
package com.garralin.zhgd.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "v_project_lskfhk")
public class ProjectLskFhk implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_proj_id")
    private String projectId; //项目ID

    @Basic
    @Column(name = "f_code")
    private String code; //项目编号

    @Basic
    @Column(name = "f_name")
    private String name; //项目名称

    @Basic
    @Column(name = "xzqmc")
    private String xzqmc; //行政区名称

    @Basic
    @Column(name = "xzqdm")
    private String xzqdm; //行政区代码

    @Basic
    @Column(name = "f_xmzgbm")
    private String xmzgbm; //项目主管部门

    /**
     * Held as a String, so the date text comes through as the column supplies it rather than being
     * parsed into a Date.
     */
    @Basic
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    @Column(name = "f_lxrq")
    private String lxrq; //立项日期

    @Basic
    @Column(name = "f_klx")
    private String klx; //是否可立项

    /**
     * Assigns the fields in declaration order, so callers must pass arguments in that same order;
     * all eight are strings, so a swap still compiles.
     */
    public ProjectLskFhk(String projectId, String code, String name, String xzqmc, String xzqdm, String xmzgbm, String lxrq, String klx) {
        this.projectId = projectId;
        this.code = code;
        this.name = name;
        this.xzqmc = xzqmc;
        this.xzqdm = xzqdm;
        this.xmzgbm = xmzgbm;
        this.lxrq = lxrq;
        this.klx = klx;
    }

    /**
     * JPA needs a no-argument constructor to instantiate rows, and declaring the eight-argument
     * constructor removes the implicit default.
     */
    public ProjectLskFhk() {

    }
}
