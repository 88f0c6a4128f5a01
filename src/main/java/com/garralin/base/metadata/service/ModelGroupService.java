/*
 * Chooses the fields to show for a table and group code. A blank code falls back to all of the
 * table's fields; otherwise the joined group query returns the group's fields in group order.
 */
package com.garralin.base.metadata.service;

import com.garralin.base.metadata.dao.ModelFieldsRepository;
import com.garralin.base.metadata.domain.ModelFields;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 字段组（tb_model_group）：一张表的字段按用途分组，如列表 project-list
 */
@Service
public class ModelGroupService {
    @Autowired
    private ModelFieldsRepository repository;
    @Autowired
    private ModelFieldsService modelFieldsService;

    /** 组内字段（按组内次序）；未给组时为表的全部字段；组不存在时为空 */
    public List<ModelFields> findModelFields(String tableName, String groupCode) {
        // The blank-code path throws for an unknown table. The group path instead returns an empty
        // list for an unknown table or group.
        return StringUtils.isBlank(groupCode) ? modelFieldsService.findFields(tableName)
                : repository.findGroupFields(tableName, groupCode);
    }
}
