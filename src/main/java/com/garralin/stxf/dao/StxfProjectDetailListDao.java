/*
 * CRUD and Specification access for StxfProjectDetailList, with an explicit JPQL id lookup that
 * returns null when absent.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfProjectDetailList;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfProjectDetailListDao extends CrudRepository<StxfProjectDetailList, String>, JpaSpecificationExecutor<StxfProjectDetailList> {

    @Query("select u from StxfProjectDetailList u where u.id = ?1")
    StxfProjectDetailList queryById(String id);

}
