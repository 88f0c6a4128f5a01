/*
 * Stores one analysis task row with its lifecycle state, which is one of four string constants,
 * plus creation, start and end times. The parameters, file path, result JSON and result path carry
 * @JsonIgnore, so Jackson leaves them out when it serializes this entity and only the metadata and
 * state remain. The ordered STATES list lets callers turn a state into a number and back.
 */
package com.garralin.onemap.zbph.domain.base;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 分析任务（列表不带参数与结果，详情带）：参数（图斑与分析参数，JSON）或上传的图斑文件送分析服务 serviceName；状态 waiting 等待、running 执行中
 * （swapId 为分析服务的任务号）、done 完成（result 为结果 JSON，resultPath 为结果文件）、failed 失败（message 为原因）
 */
@Data
@Entity
@Table(name = "tb_zbph_task")
public class BaseTaskManage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These are the values stored in f_state. Their order in STATES matters because callers use
     * the index: indexOf(DONE) is 2, and adding one gives the pre-check status 3.
     */
    public static final String WAITING = "waiting";
    public static final String RUNNING = "running";
    public static final String DONE = "done";
    public static final String FAILED = "failed";
    /** 状态的次序即 VerifyTask.status 的值 */
    public static final List<String> STATES = Arrays.asList(WAITING, RUNNING, DONE, FAILED);

    /**
     * The string id comes from SnowFlakeIdStrGenerator when the row is first persisted; nothing
     * needs to set it beforehand.
     */
    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_name")
    private String name;
    @Column(name = "f_type")
    private String type;
    @Column(name = "f_service_name")
    private String serviceName;
    /**
     * Excluded from JSON, along with filePath, result and resultPath.
     */
    @JsonIgnore
    @Column(name = "f_params")
    private String params;
    @Column(name = "f_file_name")
    private String fileName;
    @JsonIgnore
    @Column(name = "f_file_path")
    private String filePath;
    @Column(name = "f_state")
    private String state;
    @Column(name = "f_swap_id")
    private String swapId;
    @JsonIgnore
    @Column(name = "f_result")
    private String result;
    @JsonIgnore
    @Column(name = "f_result_path")
    private String resultPath;
    @Column(name = "f_message")
    private String message;
    @Column(name = "f_user_id")
    private String userId;
    @Column(name = "f_user_name")
    private String userName;
    @Column(name = "f_create_time")
    private Date createTime;
    @Column(name = "f_start_time")
    private Date startTime;
    @Column(name = "f_end_time")
    private Date endTime;
}
