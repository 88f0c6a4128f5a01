/*
 * Repository for ProjectGdbhCbbcgdZbkJd rows, with lookup by id or process and a delete of all
 * rows for a project.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkJd;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProjectGdbhCbbcgdZbkJdDao extends CrudRepository<ProjectGdbhCbbcgdZbkJd, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkJd> {

    /**
     * Returns null when absent.
     */
    @Query("select u from ProjectGdbhCbbcgdZbkJd u where u.id = ?1")
    ProjectGdbhCbbcgdZbkJd queryById(String id);

    /**
     * Derived delete of a project's rows, which needs the caller's transaction.
     */
    @Modifying
    void deleteByProjectId(String projectId);

    /**
     * Single result, so two rows for one processId make it fail.
     */
    ProjectGdbhCbbcgdZbkJd findByProcessId(String processId);
}
