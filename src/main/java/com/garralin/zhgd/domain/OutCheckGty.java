/*
 * Maps each row of table tb_project_gdbh_cbbcgd_outcheck_gty to a JPA entity, with Lombok
 * generating accessors, constructors and a builder. Dynamic insert and update make Hibernate write
 * only non-null columns on insert and only changed columns on update. String ids come from a
 * custom generator, and both dates use a fixed JSON pattern in GMT+8.
 */
package com.garralin.zhgd.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.GenericGenerator;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
@Entity
@EntityListeners(AuditingEntityListener.class)
@DynamicInsert
@DynamicUpdate
@ApiModel(value = "tb_project_gdbh_cbbcgd_outcheck_gty", description = "null")
@Table(name = "tb_project_gdbh_cbbcgd_outcheck_gty")
public class OutCheckGty implements Serializable {

    /**
     * A fixed value keeps previously serialized instances readable as long as it stays unchanged.
     */
    private static final long serialVersionUID = 4596309673756969542L;
    /** 主键 */
    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;
    /** 标识码（编号） */
    @Column(name = "f_bsm")
    private String bsm;
    /** 项目进度 */
    @Column(name = "f_xmjd")
    private String xmjd;
    /** 项目ID */
    @Column(name = "f_project_id")
    private String projectId;
    /** 创建时间 */
    @ApiModelProperty("创建时间")
    @Column(name = "f_create_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone="GMT+8")
    private Date createTime;
    /** 执行状态 */
    @ApiModelProperty("执行状态")
    @Column(name = "f_state")
    private Integer state;
    /**
     * The property name differs from the column, so JPQL and derived repository queries use
     * yxxmbh, while native SQL must use f_ys_xmbh.
     */
    @Column(name = "f_ys_xmbh")
    private String yxxmbh;
    /** 地块编号 */
    @Column(name = "f_dikuai_no")
    private String dikuaiNO;
    /** 备注 */
    @Column(name = "f_remark")
    private String remark;
    /** 导入id */
    @Column(name = "f_import_id")
    private String importId;
    /** 更新时间 */
    @Column(name = "f_update_time")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone="GMT+8")
    private Date updateTime;
    /**
     * Kept as a plain string with no JSON or API annotations, so it serializes under the property
     * name dkId.
     */
    @Column(name = "f_dk_id")
    private String dkId;
    /** 来源 */
    @Column(name = "f_source")
    private String source;
}
