/*
 * Common mapped superclass for project entities. It holds a generated string key, the project
 * number and name, the region, the creator and the timestamps, and an abstract getLshType that
 * each concrete project supplies. It is not an entity itself: each subclass maps these columns
 * into its own table.
 */
package com.garralin.onemap.zbph.domain.base;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * 指标平衡各模块的项目：主键 xmid，项目编号 xmbh（按 getLshType 取流水号生成），所属行政区与创建信息
 */
@Data
@MappedSuperclass
public abstract class BaseXmxx implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The key is generated on first persist. Detail rows link to it by plain string, as
     * ZgckBcgdDkDetail.xmid does in the native join on f_xmid.
     */
    @Id
    @Column(name = "f_xmid")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String xmid;
    /** 项目编号 */
    @Column(name = "f_xmbh")
    private String xmbh;
    /** 项目名称 */
    @Column(name = "f_xmmc")
    private String xmmc;
    /** 行政区代码、名称 */
    @Column(name = "f_xzqdm")
    private String xzqdm;
    @Column(name = "f_xzqmc")
    private String xzqmc;
    /** 创建人 id、名称，创建与更新时间 */
    @Column(name = "f_cjrid")
    private String cjrid;
    @Column(name = "f_cjr")
    private String cjr;
    @Column(name = "f_cjsj")
    private Date cjsj;
    @Column(name = "f_gxsj")
    private Date gxsj;

    /** 本模块的流水号类型：项目编号的前缀，也是业务锁的前缀 */
    public abstract String getLshType();
}
