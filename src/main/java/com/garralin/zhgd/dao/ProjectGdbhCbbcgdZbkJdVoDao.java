/*
 * Repository for the ProjectGdbhCbbcgdZbkJdVo type with only the inherited CRUD and specification
 * queries.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdZbkJdVo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface ProjectGdbhCbbcgdZbkJdVoDao extends CrudRepository<ProjectGdbhCbbcgdZbkJdVo, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdZbkJdVo> {
}
