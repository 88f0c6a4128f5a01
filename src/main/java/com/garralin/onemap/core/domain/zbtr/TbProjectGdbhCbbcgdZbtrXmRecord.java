/*
 * JPA entity for one handling record of a project in the zbtr flow. It is keyed by a snowflake
 * string id and ties a project, a process and a user to a remark and a creation time.
 */
package com.garralin.onemap.core.domain.zbtr;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

import lombok.Data;

/**
 * 指标投入（zbtr）流程中项目的办理记录
 */
@Data
@Entity
@Table(name = "tb_project_gdbh_cbbcgd_zbtr_xm_record")
public class TbProjectGdbhCbbcgdZbtrXmRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /**
     * Plain id columns rather than relations, so linked rows are not loaded with the record.
     */
    @Column(name = "f_project_id")
    private String projectId;
    @Column(name = "f_process_id")
    private String processId;
    @Column(name = "f_user_id")
    private String userId;
    @Column(name = "f_remark")
    private String remark;
    @Column(name = "f_create_time")
    private Date createTime;
}
