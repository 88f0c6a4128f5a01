/*
 * Manages StxfSubprojectAcceptSpecopinion rows. It offers an id lookup, a list of the opinions of
 * one process, and a bulk delete of those opinions.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectAcceptSpecopinion;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfSubprojectAcceptSpecopinionDao extends CrudRepository<StxfSubprojectAcceptSpecopinion, String>, JpaSpecificationExecutor<StxfSubprojectAcceptSpecopinion> {

    @Query("select u from StxfSubprojectAcceptSpecopinion u where u.id = ?1")
    StxfSubprojectAcceptSpecopinion queryById(String id);

    List<StxfSubprojectAcceptSpecopinion> findByProcessId(String id);

    /**
     * Bulk delete by processId. It requires a transaction supplied by the caller and does not
     * update opinions already loaded in the persistence context.
     */
    @Modifying
    @Query("delete from StxfSubprojectAcceptSpecopinion u where u.processId = ?1")
    void deleteByProcessId(String processId);

}
