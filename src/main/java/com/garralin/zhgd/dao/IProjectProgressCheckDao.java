/*
 * Repository for ProjectProgressCheck rows, adding a lookup by id that returns null when no row
 * matches.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectProgressCheck;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

/**
 * 项目排查表dao
 */
public interface IProjectProgressCheckDao extends CrudRepository<ProjectProgressCheck, String>, JpaSpecificationExecutor<ProjectProgressCheck> {

    /**
     * Gives the entity or null, not an Optional like findById.
     */
    ProjectProgressCheck findProjectProgressCheckById(String id);

}
