/*
 * Repository for the ProjectZbglRecordVo type that adds nothing to the inherited CRUD and
 * specification queries.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectZbglRecordVo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface IProjectZbglRecordVoDao extends CrudRepository<ProjectZbglRecordVo, String>, JpaSpecificationExecutor<ProjectZbglRecordVo> {

}
