/*
 * CRUD and Specification access for StxfJcyj, plus a JPQL id lookup that returns null on no match.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfJcyj;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfJcyjDao extends CrudRepository<StxfJcyj, String>, JpaSpecificationExecutor<StxfJcyj> {

    @Query("select u from StxfJcyj u where u.id = ?1")
    StxfJcyj queryById(String id);
}
