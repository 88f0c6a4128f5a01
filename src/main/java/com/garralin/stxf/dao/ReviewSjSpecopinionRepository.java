/*
 * Manages ReviewSjSpecopinion rows by process id: it can list a process's opinions or remove them
 * all at once.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ReviewSjSpecopinion;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ReviewSjSpecopinionRepository extends CrudRepository<ReviewSjSpecopinion, String>, JpaSpecificationExecutor<ReviewSjSpecopinion> {

    @Modifying
    @Query("delete from ReviewSjSpecopinion u where u.processId = ?1")
    void deleteByProcessId(String processId);

    List<ReviewSjSpecopinion> findByProcessId(String processId);
}
