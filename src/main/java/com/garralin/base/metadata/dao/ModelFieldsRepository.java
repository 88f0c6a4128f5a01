/*
 * A Spring Data repository over field metadata rows keyed by a string id. Derived queries list or
 * count a table's fields, and a native query joins field rows with group rows to give one group's
 * fields.
 */
package com.garralin.base.metadata.dao;

import com.garralin.base.metadata.domain.ModelFields;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface ModelFieldsRepository extends JpaRepository<ModelFields, String> {
    /**
     * Fields come back in ascending sort order. An unknown table gives an empty list, not an
     * error.
     */
    List<ModelFields> findByTableNameOrderBySortAsc(String tableName);

    long countByTableName(String tableName);

    /** 字段组的字段，按组内次序 */
    @Query(value = "select f.* from tb_model_fields f join tb_model_group g on g.f_table_name = f.f_table_name "
            + "and g.f_field_name = f.f_field_name where f.f_table_name = ?1 and g.f_group_code = ?2 order by g.f_sort",
            nativeQuery = true)
    List<ModelFields> findGroupFields(String tableName, String groupCode);
}
