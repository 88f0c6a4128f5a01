/*
 * Stores one state of one workflow group, with the role allowed to act there and the targets for
 * pass and refuse. The workflow's transitions therefore live in table rows rather than in code.
 */
package com.garralin.onemap.zbph.domain.base;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 流程规则：一个流程组的一个状态。role 为可在该状态办理（通过、退回、终止）的角色，passTo/refuseTo 为通过、退回后的状态；
 * 撤回把项目从 passTo 收回到本状态，由本状态的角色办理；终止到 p52。name 为办理角色看到的名称，viewName 为其他角色看到的
 */
@Data
@Entity
@Table(name = "tb_zbph_process_rule")
public class ProcessRule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the id must be set before the row is saved.
     */
    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_processgroup")
    private String processgroup;
    @Column(name = "f_state")
    private String state;
    @Column(name = "f_name")
    private String name;
    @Column(name = "f_view_name")
    private String viewName;
    @Column(name = "f_role")
    private String role;
    @Column(name = "f_pass_to")
    private String passTo;
    @Column(name = "f_refuse_to")
    private String refuseTo;
    @Column(name = "f_sort")
    private Integer sort;
}
