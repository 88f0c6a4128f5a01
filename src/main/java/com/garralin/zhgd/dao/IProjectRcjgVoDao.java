/*
 * Repository for the ProjectRcjgVo view type, with lookups by id and by projectVoId plus a list of
 * projectVoIds from every row.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgVo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * 入库检验VO
 */
public interface IProjectRcjgVoDao extends CrudRepository<ProjectRcjgVo, String>, JpaSpecificationExecutor<ProjectRcjgVo> {

    /**
     * Returns null for an unknown id.
     */
    ProjectRcjgVo findProjectRcjgVoById(String id);

    /**
     * Fails if two rows share a projectVoId.
     */
    ProjectRcjgVo findProjectRcjgVoByProjectVoId(String id);

    /**
     * Returns one entry per row, ordered by updateTime ascending, so duplicates appear when rows
     * share a projectVoId.
     */
    @Query("select u.projectVoId from ProjectRcjgVo u order by u.updateTime")
    List<String> queryProjectIds();
}
