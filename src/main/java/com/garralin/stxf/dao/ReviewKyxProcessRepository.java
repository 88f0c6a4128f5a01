/*
 * Handles the process steps of a ReviewKyx project. It lists a project's steps in creation order,
 * removes all of them, and fetches the most recently updated step of one type.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ReviewKyxProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

public interface ReviewKyxProcessRepository extends CrudRepository<ReviewKyxProcess, String>, JpaSpecificationExecutor<ReviewKyxProcess> {

    List<ReviewKyxProcess> findByProjectIdOrderByCreateTime(String projectId);

    /**
     * This derived delete loads each matching entity and removes it one by one. rollbackFor makes
     * checked exceptions roll the removal back as well.
     */
    @Transactional(rollbackFor = Exception.class)
    void deleteByProjectId(String id);

    ReviewKyxProcess findFirstByProjectIdAndTypeOrderByUpdateTimeDesc(String projectId, Integer type);
}
