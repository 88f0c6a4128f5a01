/*
 * Repository for ProjectProgress rows, with a lookup by id and a lookup of all rows for one
 * project.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectProgress;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

/**
 * 项目进度
 */
public interface IProjectProgressDao extends CrudRepository<ProjectProgress, String>, JpaSpecificationExecutor<ProjectProgress> {

    /**
     * Returns null when the id is absent.
     */
    ProjectProgress findProjectProgressById(String id);

    /**
     * Gives an empty list when the project has no progress rows.
     */
    List<ProjectProgress> findByProjectId(String id);

}
