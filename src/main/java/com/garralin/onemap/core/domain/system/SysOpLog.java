/*
 * JPA entity for one operation-log row in tb_sys_oplog, filled and saved by OpLogAspect after each
 * annotated call.
 */
package com.garralin.onemap.core.domain.system;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;
import java.util.Date;

/**
 * 操作日志
 */
@Data
@Entity
@Table(name = "tb_sys_oplog")
public class SysOpLog implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_name")
    private String name;
    @Column(name = "f_detail")
    private String detail;
    /**
     * Holds the OpType enum name, such as update, as text.
     */
    @Column(name = "f_op_type")
    private String opType;
    @Column(name = "f_system_id")
    private String systemId;
    /**
     * Null when no user was signed in; username then comes from the request's username parameter.
     */
    @Column(name = "f_user_id")
    private String userId;
    @Column(name = "f_username")
    private String username;
    @Column(name = "f_op_time")
    private Date opTime;
}
