/*
 * Maps one logged request to the ministry-level indicator interface: address, parameters,
 * response, outcome flag, message, request time and elapsed milliseconds. Rows stand alone and are
 * read through BjjkqqjlSyncDetailRepository, including with Specification filters.
 */
package com.garralin.onemap.zbph.domain.zbsync;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * 部级接口请求记录：一次对部级指标库的请求（接口地址、请求参数）及其应答，zt 1 成功、0 失败（xx 为原因）
 */
@Data
@Entity
@Table(name = "tb_zbph_bjjkqqjl")
public class BjjkqqjlSyncDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    @Column(name = "f_jkdz")
    private String jkdz;
    @Column(name = "f_qqcs")
    private String qqcs;
    @Column(name = "f_xynr")
    private String xynr;
    /**
     * Stored and compared as text, so "1" and "0" must be written as strings.
     */
    @Column(name = "f_zt")
    private String zt;
    @Column(name = "f_xx")
    private String xx;
    @Column(name = "f_qqsj")
    private Date qqsj;
    /** 耗时（毫秒） */
    @Column(name = "f_hs")
    private Long hs;
}
