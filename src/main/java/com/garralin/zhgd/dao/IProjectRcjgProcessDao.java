/*
 * Repository for ProjectRcjgProcess steps, with one query that returns a record's steps in time
 * order.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

/**
 * 入库检验流程
 */
public interface IProjectRcjgProcessDao extends CrudRepository<ProjectRcjgProcess, String>, JpaSpecificationExecutor<ProjectRcjgProcess> {

    /**
     * Sorts ascending by updateTime, so the oldest step comes first.
     */
    List<ProjectRcjgProcess> findByRecordIdOrderByUpdateTime(String id);
}
