/*
 * A JPA entity that registers a business table under an external service name with a display
 * title, looked up by that service name.
 */
package com.garralin.base.metadata.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 模型表登记：业务表名与对外的服务名（/zbph/{serviceName}）
 */
@Data
@Entity
@Table(name = "tb_model_objectinfo")
public class ModelObjectinfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "f_id")
    private String id;
    /**
     * The business table name that the field metadata lookups are keyed on.
     */
    @Column(name = "f_table_name")
    private String tableName;
    @Column(name = "f_service_name")
    private String serviceName;
    @Column(name = "f_title")
    private String title;
}
