/*
 * Stores one workflow action on a project as an audit row: the project and group, the operation,
 * the state it moved from and to, the acting user, an optional comment and check file, and the
 * time. It links to the project only through the xmid string, with no JPA association.
 */
package com.garralin.onemap.zbph.domain.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/** 流程日志：一次通过、退回、撤回或终止 */
@Data
@Entity
@Table(name = "tb_zbph_process_log")
public class ProcessLog implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_xmid")
    private String xmid;
    @Column(name = "f_processgroup")
    private String processgroup;
    /** pass、refuse、revert、stop */
    @Column(name = "f_oper")
    private String oper;
    /**
     * fromState and toState are state codes of the same kind as ProcessRule.state and
     * processstate, such as p51 or p52.
     */
    @Column(name = "f_from_state")
    private String fromState;
    @Column(name = "f_to_state")
    private String toState;
    @Column(name = "f_user_id")
    private String userId;
    @Column(name = "f_user_name")
    private String userName;
    @Column(name = "f_comment")
    private String comment;
    @Column(name = "f_check_file_name")
    private String checkFileName;
    @Column(name = "f_check_file_path")
    private String checkFilePath;
    @Column(name = "f_tag")
    private String tag;
    @Column(name = "f_is_check")
    private String isCheck;
    @Column(name = "f_time")
    private Date time;
}
