/*
 * Adds process group and state columns to the shared project base, so that entities which follow a
 * workflow store both with their own table.
 */
package com.garralin.onemap.zbph.domain.base;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 走流程的项目：流程组（决定适用哪组流程规则，见 tb_zbph_process_rule）与当前流程状态（p0 草稿 … p51 通过，p52 终止）
 */
@Data
@EqualsAndHashCode(callSuper = true)
@MappedSuperclass
public abstract class BaseProcessXmxx extends BaseXmxx {
    private static final long serialVersionUID = 1L;

    /**
     * Subclass constructors set a default group here; for example, Zbhj uses its LSH_TYPE and
     * ZbkTbrkDetail uses FLTBRK.
     */
    @Column(name = "f_processgroup")
    private String processgroup;
    /**
     * Matched as exact text: the repositories compare it with Not conditions, and the native query
     * in ZgckBcgdDkDetailRepository tests 'p51' literally.
     */
    @Column(name = "f_processstate")
    private String processstate;
}
