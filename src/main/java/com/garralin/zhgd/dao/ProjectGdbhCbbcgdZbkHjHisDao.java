/*
 * Repository for ProjectGdbhCbbcgdZbkHjHis history rows, with lookup by id and a list of all rows
 * for a project.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHjHis;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProjectGdbhCbbcgdZbkHjHisDao extends CrudRepository<ProjectGdbhCbbcgdZbkHjHis, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkHjHis> {

    /**
     * Returns null for an unknown id.
     */
    @Query("select u from ProjectGdbhCbbcgdZbkHjHis u where u.id = ?1")
    ProjectGdbhCbbcgdZbkHjHis queryById(String id);

    /**
     * Returns every history row for the project, or an empty list.
     */
    List<ProjectGdbhCbbcgdZbkHjHis> findAllByProjectId(String projectId);
}
