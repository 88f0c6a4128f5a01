/*
 * Access to StxfProjectAccept records, fetched either by their own id or by the project setup id
 * they point to.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfProjectAccept;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfProjectAcceptDao extends CrudRepository<StxfProjectAccept, String>, JpaSpecificationExecutor<StxfProjectAccept> {

    @Query("select u from StxfProjectAccept u where u.id = ?1")
    StxfProjectAccept queryById(String id);

    /**
     * Derived query on projectSetupId. It throws IncorrectResultSizeDataAccessException if more
     * than one record references the same setup.
     */
    StxfProjectAccept queryByProjectSetupId(String id);
}
