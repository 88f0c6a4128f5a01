/*
 * Maps one imported parcel going through intake review: its number, parent project number, land
 * class, added farmland, paddy and grain figures, import task id, intake time and geometry. Unlike
 * the other process entities, its default process group FLTBRK differs from its serial type TBRK.
 * Workflow rules and project numbers are therefore keyed by different strings.
 */
package com.garralin.onemap.zbph.domain.xfsgdtbrk;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garralin.onemap.zbph.domain.base.BaseProcessXmxx;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.locationtech.jts.geom.Geometry;

/**
 * 补充耕地图斑入库：一个由文件导入的图斑（导入任务 taskId），按流程组（默认 FLTBRK）办理；通过（p51）时其新增耕地、
 * 水田、粮食产能进入所在行政区的指标库（台账，补充耕地指标入库），rksj 为入库时间
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "tb_zbph_tbrk_detail")
public class ZbkTbrkDetail extends BaseProcessXmxx {
    private static final long serialVersionUID = 1L;
    public static final String LSH_TYPE = "TBRK";
    /**
     * The default processgroup. ZbkTbrkDetailRepository checks duplicate tbbh values and counts
     * states only within one given group, so records in other groups are never compared.
     */
    public static final String PROCESS_GROUP = "FLTBRK";

    /** 图斑编号、所属补充耕地项目编号、地类编码 */
    @Column(name = "f_tbbh")
    private String tbbh;
    @Column(name = "f_ssxmbh")
    private String ssxmbh;
    @Column(name = "f_dlbm")
    private String dlbm;
    /** 新增耕地面积、新增水田面积（公顷），新增粮食产能（公斤） */
    @Column(name = "f_gdmj")
    private Double gdmj;
    @Column(name = "f_stmj")
    private Double stmj;
    @Column(name = "f_lscn")
    private Double lscn;
    /**
     * A plain string with no JPA association behind it.
     */
    @Column(name = "f_task_id")
    private String taskId;
    @Column(name = "f_rksj")
    private Date rksj;
    @Column(name = "f_bz")
    private String bz;
    @JsonIgnore
    @Column(name = "f_shape")
    private Geometry shape;

    public ZbkTbrkDetail() {
        // JPA overwrites this default with the stored group when it loads a row.
        setProcessgroup(PROCESS_GROUP);
    }

    @Override
    public String getLshType() {
        return LSH_TYPE;
    }
}
