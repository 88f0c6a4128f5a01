/*
 * Holds one expert opinion tied to an acceptance step through processId, which is the column the
 * step's reviewSpecopinion set joins on. It eagerly loads the expert named by specId and the
 * opinion's attached BaseFile rows on relation_id. Deleting an opinion cascades to those files.
 */
package com.garralin.stxf.domain;

import com.garralin.zhgd.domain.BaseFile;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

/**
 * Inserts skip null columns and updates send only the changed ones, so a null field never
 * overwrites a database default on insert.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value="tb_stxf_subproject_accept_specopinion", description="null")
@Table(name= "tb_stxf_subproject_accept_specopinion")
@Data
public class StxfSubprojectAcceptSpecopinion implements Serializable {
     /**
      * Fixed serialization version; changing it stops earlier serialized opinions from being read
      * back.
      */
     private static final long serialVersionUID = 750287263230551340L;


    /**
     * id主键
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    @Column(name = "f_id")
    private String id;

    /**
     * 关联的process表id
     */
    @ApiModelProperty(value="关联的process表id")
    @Column(name = "f_process_id")
    private String processId;

    /**
     * 专家id
     */
    @ApiModelProperty(value="专家id")
    @Column(name = "f_spec_id")
    private String specId;

    /**
     * A read-only view of the same f_spec_id column as specId, so relinking the expert means
     * setting specId, because this field is never written. NO_CONSTRAINT stops schema generation
     * from adding a foreign key. NotFound IGNORE leaves specialist null when no matching row
     * exists instead of failing the load.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "f_spec_id", insertable = false, updatable = false,foreignKey=@ForeignKey(value= ConstraintMode.NO_CONSTRAINT))
    @NotFound(action = NotFoundAction.IGNORE)
    private Specialist specialist;

    /**
     * 专家意见附件列表
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "relation_id", insertable = false,updatable = false)
    @NotFound(action = NotFoundAction.IGNORE)
    private Set<BaseFile> baseFile;




}
