/*
 * Repository for the ProjectGdbhCbbcgdZbkHjVo type, adding an explicit JPQL lookup by id.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkHjVo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProjectGdbhCbbcgdZbkHjVoDao extends CrudRepository<ProjectGdbhCbbcgdZbkHjVo, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkHjVo> {

    /**
     * Returns null rather than an Optional when the id matches no row.
     */
    @Query("select u from ProjectGdbhCbbcgdZbkHjVo u where u.id = ?1")
    ProjectGdbhCbbcgdZbkHjVo queryById(String id);

}
