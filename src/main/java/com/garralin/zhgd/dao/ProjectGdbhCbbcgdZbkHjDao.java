/*
 * Repository for ProjectGdbhCbbcgdZbkHj rows, with lookups by id, project, process or an id array,
 * plus a count and delete per project.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHj;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProjectGdbhCbbcgdZbkHjDao extends CrudRepository<ProjectGdbhCbbcgdZbkHj, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkHj> {

    /**
     * Returns the entity or null.
     */
    @Query("select u from ProjectGdbhCbbcgdZbkHj u where u.id = ?1")
    ProjectGdbhCbbcgdZbkHj queryById(String id);

    /**
     * Lets callers check how many rows a project has before using the single-result
     * findByProjectId.
     */
    Long countByProjectId(String projectId);

    /**
     * Fails if the project has more than one row.
     */
    ProjectGdbhCbbcgdZbkHj findByProjectId(String projectId);

    ProjectGdbhCbbcgdZbkHj findByProcessId(String processId);

    /**
     * Derived delete that loads and removes each row, inside the caller's transaction.
     */
    @Modifying
    void deleteByProjectId(String projectId);

    /**
     * Accepts an array for the IN clause; ids with no row are left out.
     */
    @Query("select u from ProjectGdbhCbbcgdZbkHj u where u.id in ?1")
    List<ProjectGdbhCbbcgdZbkHj> queryByIds(String[] ids);
}
