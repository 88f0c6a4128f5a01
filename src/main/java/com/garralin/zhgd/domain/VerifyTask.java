/*
 * JPA entity for tb_verify_task, with a snowflake string id and Lombok accessors.
 */
package com.garralin.zhgd.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * 项目（pid）最近一次由分析服务（type）做的数据核验：任务 id、任务状态（0 等待、1 执行中、2 完成、3 失败）
 * 与规则核验状态（1 通过、2 不通过）
 */
@Entity
@Table(name = "tb_verify_task")
@Data
public class VerifyTask implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;

    @Column(name = "pid")
    private String pid;

    @Column(name = "type")
    private String type;

    /**
     * The id of the task in the analysis service, stored as text.
     */
    @Column(name = "task_id")
    private String taskId;

    /**
     * Both states are boxed Integers and may be null until they are set.
     */
    @Column(name = "status")
    private Integer status;

    @Column(name = "rule_status")
    private Integer ruleStatus;
}
