/*
 * Repository for ProjectRcjgRecord rows, with lookups by a single id and by a list of ids.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgRecord;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

/**
 * 入库检验图层
 */
public interface IProjectRcjgRecordDao extends CrudRepository<ProjectRcjgRecord, String>, JpaSpecificationExecutor<ProjectRcjgRecord> {

    /**
     * Returns null when absent.
     */
    ProjectRcjgRecord findProjectRcjgRecordById(String id);

    /**
     * Ids that match no row are skipped, and the results come in no guaranteed order.
     */
    List<ProjectRcjgRecord> findProjectRcjgRecordsByIdIn(List<String> ids);
}
