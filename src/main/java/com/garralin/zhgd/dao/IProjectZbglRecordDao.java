/*
 * Repository for ProjectZbglRecord rows, with lookups by one id or a list of ids.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectZbglRecord;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface IProjectZbglRecordDao extends CrudRepository<ProjectZbglRecord, String>, JpaSpecificationExecutor<ProjectZbglRecord> {

    /**
     * Returns null when absent.
     */
    ProjectZbglRecord findProjectZbglRecordById(String id);

    /**
     * Missing ids are simply absent from the result.
     */
    List<ProjectZbglRecord> findProjectZbglRecordsByIdIn(List<String> ids);
}
