/*
 * Repository for the ProjectRcjgRecordVo view type, with the same single-id and multi-id lookups
 * as the record DAO.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgRecordVo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface IProjectRcjgRecordVoDao extends CrudRepository<ProjectRcjgRecordVo, String>, JpaSpecificationExecutor<ProjectRcjgRecordVo> {

    /**
     * Returns null for an unknown id.
     */
    ProjectRcjgRecordVo findProjectRcjgRecordVoById(String id);

    /**
     * Returns only the rows that exist, in no guaranteed order.
     */
    List<ProjectRcjgRecordVo> findProjectRcjgRecordVoByIdIn(List<String> ids);
}
