/*
 * Repository for ProjectRcjgAnaly rows, one row per analysis of a project. It reads them by id, by
 * project or by analyState oldest first, and removes them with bulk JPQL deletes for one project
 * or for many. The deletes need the caller's transaction.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgAnaly;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;

public interface ProjectRcjgAnalyDao extends CrudRepository<ProjectRcjgAnaly, String>, JpaSpecificationExecutor<ProjectRcjgAnaly> {

    /**
     * Returns null for an unknown id.
     */
    @Query("select u from ProjectRcjgAnaly u where u.id = ?1")
    ProjectRcjgAnaly queryById(String id);

    /**
     * Bulk delete of every analysis row for the project.
     */
    @Modifying
    @Query("delete from ProjectRcjgAnaly u where u.projectId = ?1")
    void deleteByProjectId(String id);

    /**
     * Ordered by createTime ascending, so the oldest analyses in this state come first.
     */
    @Query("select u from ProjectRcjgAnaly u where u.analyState = ?1 order by u.createTime")
    List<ProjectRcjgAnaly> queryByAnalyState(Integer status);

    /**
     * Single result; a project with two analysis rows makes this fail.
     */
    @Query("select u from ProjectRcjgAnaly u where u.projectId = ?1")
    ProjectRcjgAnaly queryByProjectId(String projectId);

    /**
     * Despite the name, the list is matched against projectId, so it removes all analyses of each
     * listed project.
     */
    @Modifying
    @Query("delete from ProjectRcjgAnaly u where u.projectId in (:ids)")
    void batchDeleteByIds(@Param("ids") List<String> ids);
}
