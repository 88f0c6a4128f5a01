/*
 * JPA entity for one row of tb_stxf_subproject_accept, holding a subproject's self-acceptance and
 * initial-acceptance records (document number, unit, result, time), a check state, a process
 * instance ID and the linked files. The rows are tied to a subproject by the fill-in and setup
 * IDs. Lombok @Data generates the accessors plus equals, hashCode and toString. Jackson writes
 * every Date field as "yyyy-MM-dd HH:mm:ss" in GMT+8.
 */
package com.garralin.stxf.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.garralin.zhgd.domain.BaseFile;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_stxf_subproject_accept",description = "null")
@Data
@Table(name = "tb_stxf_subproject_accept")
public class StxfSubprojectAccept implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible as long as the class keeps a compatible
     * shape.
     */
    private static final long serialVersionUID = 8612782474918617723L;
    /**
     * The string key is produced at persist time by the Hibernate generator registered under the
     * name idGenerator, whose class is given by its fully qualified name.
     */
    @Id
    @GenericGenerator(
            name = "idGenerator",
            strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator"
    )
    @GeneratedValue(
            generator = "idGenerator"
    )
    @Column(name = "f_id")
    private String id;

    /**
     * 子项目填报ID
     */
    @Column(name = "f_subproject_fillin_id")
    private String subprojectFillinId;

    /**
     * 子项目设立ID
     */
    @Column(name = "f_subproject_setup_id")
    private String subprojectSetupId;

    /**
     * 自验收文号
     */
    @Column(name = "f_zys_wh")
    @ApiModelProperty("自验收文号")
    private String zysWh;

    /**
     * 自验收单位
     */
    @Column(name = "f_zys_dw")
    @ApiModelProperty("自验收单位")
    private String zysDw;

    /**
     * 自验收结果
     */
    @Column(name = "f_zys_jg")
    @ApiModelProperty("自验收结果")
    private String zysJg;

    /**
     * 自验收时间
     */
    @Column(name = "f_zys_sj")
    @JsonFormat(timezone = "GMT+8",pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("自验收时间")
    private Date zysSj;

    /**
     * 初验收文号
     */
    @Column(name = "f_cys_wh")
    @ApiModelProperty("初验收文号")
    private String cysWh;

    /**
     * 初验收单位
     */
    @Column(name = "f_cys_dw")
    @ApiModelProperty("初验收单位")
    private String cysDw;

    /**
     * 初验收结果
     */
    @Column(name = "f_cys_jg")
    @ApiModelProperty("初验收结果")
    private String cysJg;

    /**
     * 初验收时间
     */
    @Column(name = "f_cys_sj")
    @JsonFormat(timezone = "GMT+8",pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("初验收时间")
    private Date cysSj;

    /**
     * 创建时间
     */
    @Column(name = "f_create_time")
    @JsonFormat(timezone = "GMT+8",pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("创建时间")
    private Date createTime;

    /**
     * 更新时间
     */
    @Column(name = "f_update_time")
    @JsonFormat(timezone = "GMT+8",pattern = "yyyy-MM-dd HH:mm:ss")
    @ApiModelProperty("更新时间")
    private Date updateTime;

    /**
     * 项目状态
     */
    @Column(name = "f_check_state")
    @ApiModelProperty("项目状态")
    private String checkState;

    /**
     * 流程实例ID
     */
    @Column(name = "f_process_id")
    @ApiModelProperty("流程实例ID")
    private String processId;

    /**
     * 终验收被验收主体
     */
    @Column(name = "f_byszt")
    @ApiModelProperty("终验收被验收主体")
    private String byszt;

    /**
     * Files are joined through their relation_id column, which holds this entity's id. Because the
     * column is not insertable or updatable, saving this entity never writes that column, so each
     * file row must set relation_id itself. The files load eagerly with every fetch, and deleting
     * this entity cascades the delete to them.
     */
    @OneToMany(cascade={CascadeType.REMOVE},fetch=FetchType.EAGER)
    @JoinColumn(name="relation_id",insertable = false,updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    private Set<BaseFile> baseFileList;
}
