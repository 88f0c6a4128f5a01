/*
 * A JPA entity for one column of a model table: its table, column name, display title, type and
 * sort position. The dynamic SQL service uses it to check column names and to convert values by
 * type.
 */
package com.garralin.base.metadata.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 模型表的字段：列名、标题、类型（string、int、double、date、geometry）与次序；字段组见 tb_model_group
 */
@Data
@Entity
@Table(name = "tb_model_fields")
public class ModelFields implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A type must equal these constants exactly for its special conversion to apply. Any other or
     * empty type is written as plain text.
     */
    public static final String TYPE_INT = "int";
    public static final String TYPE_DOUBLE = "double";
    public static final String TYPE_DATE = "date";
    public static final String TYPE_GEOMETRY = "geometry";

    @Id
    @Column(name = "f_id")
    private String id;
    @Column(name = "f_table_name")
    private String tableName;
    @Column(name = "f_field_name")
    private String fieldName;
    @Column(name = "f_title")
    private String title;
    @Column(name = "f_type")
    private String type;
    /**
     * Integer, so it may be null. findByTableNameOrderBySortAsc orders a table's fields by it.
     */
    @Column(name = "f_sort")
    private Integer sort;
}
