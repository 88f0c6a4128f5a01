/*
 * Manages ReviewKyxSpecopinion rows grouped by process id: it can list them for one process or
 * bulk-delete them.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ReviewKyxSpecopinion;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ReviewKyxSpecopinionRepository extends CrudRepository<ReviewKyxSpecopinion, String>,
        JpaSpecificationExecutor<ReviewKyxSpecopinion> {

    /**
     * Bulk JPQL delete. It needs a transaction opened by the caller and bypasses the persistence
     * context, so any opinions of that process already loaded stay in memory unchanged.
     */
    @Modifying
    @Query("delete from ReviewKyxSpecopinion u where u.processId = ?1")
    void deleteByProcessId(String processId);

    List<ReviewKyxSpecopinion> findByProcessId(String processId);
}
