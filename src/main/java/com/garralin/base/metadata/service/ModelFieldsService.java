/*
 * Reads a table's field metadata through the repository and treats a null table name like an
 * unknown one. findFields turns an empty result into an error, so its callers always get a
 * non-empty list.
 */
package com.garralin.base.metadata.service;

import com.garralin.base.metadata.dao.ModelFieldsRepository;
import com.garralin.base.metadata.domain.ModelFields;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 模型表的全部字段；表名不在元数据中时报“非数据库模型表配置表名”
 */
@Service
public class ModelFieldsService {
    public static final String UNKNOWN_TABLE = "非数据库模型表配置表名";

    @Autowired
    private ModelFieldsRepository repository;

    public long count(String tableName) {
        // A null name gives 0 without querying.
        return tableName == null ? 0 : repository.countByTableName(tableName);
    }

    public List<ModelFields> findFields(String tableName) {
        // A null name and an unregistered name both end up here as an empty list and are rejected
        // the same way.
        List<ModelFields> fields = tableName == null ? List.of() : repository.findByTableNameOrderBySortAsc(tableName);
        if (fields.isEmpty()) {
            throw new IllegalArgumentException(UNKNOWN_TABLE);
        }
        return fields;
    }
}
