/*
 * Access to StxfSubprojectAccept records by id, or as the list for one subprojectSetupId.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectAccept;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfSubprojectAcceptDao extends CrudRepository<StxfSubprojectAccept, String>, JpaSpecificationExecutor<StxfSubprojectAccept> {

    @Query("select u from StxfSubprojectAccept u where u.id = ?1")
    StxfSubprojectAccept queryById(String id);

    /**
     * Newest first, so index 0 is the most recently created record for that sub-project setup.
     */
    @Query("select u from StxfSubprojectAccept u where u.subprojectSetupId = ?1 order by u.createTime desc")
    List<StxfSubprojectAccept> queryBySubProjectSetupId(String subprojectSetupId);
}
