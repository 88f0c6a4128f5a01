/*
 * Repository for ProjectGdbhCbbcgdFruitRecord rows, adding an explicit JPQL lookup by id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdFruitRecord;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProjectGdbhCbbcgdFruitRecordDao extends CrudRepository<ProjectGdbhCbbcgdFruitRecord, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdFruitRecord> {

    /**
     * Unlike findById, gives the entity or null instead of an Optional.
     */
    @Query("select u from ProjectGdbhCbbcgdFruitRecord u where u.id = ?1")
    ProjectGdbhCbbcgdFruitRecord queryById(String id);
}
