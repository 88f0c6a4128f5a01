/*
 * Maps one row of tb_project_rcjg_analy_item to a JPA entity whose fields are all strings: a
 * layer's name, alias and URL, a doubt condition and level, a year-month value, a message and a
 * map URL. Lombok @Data supplies the accessors, equals, hashCode and toString. Hibernate's dynamic
 * insert and update limit the generated SQL to non-null columns on insert and to changed columns
 * on update.
 */
package com.garralin.zhgd.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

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
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@DynamicInsert
@DynamicUpdate
@EntityListeners(AuditingEntityListener.class)
@ApiModel(value = "tb_project_rcjg_analy_item", description = "null")
@Table(name = "tb_project_rcjg_analy_item")
@Data
public class ProjectRcjgAnalyItem implements Serializable {

    private static final long serialVersionUID = 2842700729233896941L;

    /**
     * The string key is filled in by the named generator strategy class when the entity is
     * persisted, so new rows are saved with it left null.
     */
    @Id
    @GenericGenerator(name = "idGenerator", strategy = "com.garralin.base.support.SnowFlakeIdStrGenerator")
    @GeneratedValue(generator = "idGenerator")
    private String id;


    @ApiModelProperty("服务名称")
    @Column(name = "layer_name")
    private String layerName;

    @ApiModelProperty("服务别名")
    @Column(name = "layer_alias")
    private String layerAlias;

    @ApiModelProperty("服务地址")
    @Column(name = "layer_url")
    private String layerUrl;

    @ApiModelProperty("存疑条件")
    @Column(name = "doubt_condition")
    private String doubtCondition;

    @Column(name = "year_month")
    private String yearMonth;

    @Column(name = "message")
    private String message;

    @Column(name = "doubt_level")
    private String doubtLevel;

    @ApiModelProperty("地图地址")
    @Column(name = "map_url")
    private String mapUrl;
}
