/*
 * Repository for ProjectRcjg rows, with lookups by id and by project id that each return a single
 * entity.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjg;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

/**
 * 入库检验数据Dao
 */
public interface IProjectRcjgDao extends CrudRepository<ProjectRcjg, String>, JpaSpecificationExecutor<ProjectRcjg> {

    /**
     * Returns null when absent.
     */
    ProjectRcjg findProjectRcjgById(String id);

    /**
     * Expects at most one row per projectId; a second match makes the lookup fail.
     */
    ProjectRcjg findProjectRcjgByProjectId(String id);
}
