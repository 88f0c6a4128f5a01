/*
 * Process steps of a StxfProjectSetup. It offers a JPQL id lookup, a project's steps in creation
 * order, and the most recently updated step of one type.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfProjectSetupProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfProjectSetupProcessDao extends CrudRepository<StxfProjectSetupProcess, String>, JpaSpecificationExecutor<StxfProjectSetupProcess> {

    @Query("select u from StxfProjectSetupProcess u where u.id = ?1")
    StxfProjectSetupProcess queryById(String id);

    List<StxfProjectSetupProcess> findByProjectIdOrderByCreateTime(String projectId);

    /**
     * Returns null when the project has no step of that type. Otherwise it returns the step with
     * the latest updateTime.
     */
    StxfProjectSetupProcess findFirstByProjectIdAndTypeOrderByUpdateTimeDesc(String projectId, Integer type);

}
