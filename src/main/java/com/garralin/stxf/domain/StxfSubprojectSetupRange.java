/*
 * Maps one row of tb_stxf_subproject_setup_range: a JTS geometry together with the zip and
 * shapefile names it is recorded against, tied to a subproject by an id string.
 */
package com.garralin.stxf.domain;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.GenericGenerator;
import org.locationtech.jts.geom.Geometry;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Data
@Entity //标记其是一个实体类
@DynamicInsert
@DynamicUpdate //动态添加、修改
@EntityListeners(AuditingEntityListener.class) //开启jpa审计，需要设置对应的自动填入对象
@ApiModel(
        value = "tb_stxf_subproject_setup_range",
        description = "null"
)
@Table(name = "tb_stxf_subproject_setup_range") //表名
public class StxfSubprojectSetupRange implements Serializable {

    private static final long serialVersionUID = 1191258397142586479L;

    /**
     * Ids come from the snowflake string generator named in the annotation, so callers leave id
     * null before persisting.
     */
    @Id
    @Column(name = "f_id")
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator") //设置主键自动生成, 如果要自定义id生成规则，不要设置此注解
    private String id;

    @Column(name = "f_zip_name")
    private String zipName;

    @Column(name = "f_shp_name")
    private String shpName;

    @Column(name = "f_shape")
    private Geometry shape;

    /**
     * Held as a plain string with no mapped association, so nothing in this entity loads or checks
     * the referenced subproject.
     */
    @Column(name = "f_sub_project_id")
    private String subProjectId;
}
