/*
 * CRUD and Specification access for StxfJcyjXm, plus a JPQL id lookup that returns null on no
 * match.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfJcyjXm;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfJcyjXmDao extends CrudRepository<StxfJcyjXm, String>, JpaSpecificationExecutor<StxfJcyjXm> {

    @Query("select u from StxfJcyjXm u where u.id = ?1")
    StxfJcyjXm queryById(String id);

}
