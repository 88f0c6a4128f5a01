/*
 * Process-step access for ReviewSj projects. It gives a project's steps in creation order, a
 * direct id lookup, and the most recently updated step of one type.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ReviewSjProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ReviewSjProcessRepository extends CrudRepository<ReviewSjProcess, String>, JpaSpecificationExecutor<ReviewSjProcess> {

    List<ReviewSjProcess> findByProjectIdOrderByCreateTime(String projectId);

    @Query("select u from ReviewSjProcess u where u.id = ?1")
    ReviewSjProcess queryById(String id);

    /**
     * Returns null when the project has no step of that type. Sorting by updateTime descending and
     * then taking First picks the newest step.
     */
    ReviewSjProcess findFirstByProjectIdAndTypeOrderByUpdateTimeDesc(String projectId, Integer type);
}
