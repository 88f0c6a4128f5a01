/*
 * Access to StxfProjectSetup records by id, or by name for every setup that carries that exact
 * name.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfProjectSetup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfProjectSetupDao extends CrudRepository<StxfProjectSetup, String>, JpaSpecificationExecutor<StxfProjectSetup> {

    @Query("select u from StxfProjectSetup u where u.id = ?1")
    StxfProjectSetup queryById(String id);

    /**
     * Exact equality with no wildcards. Several setups may share a name, hence the list result.
     */
    @Query("select u from StxfProjectSetup u where u.name = ?1")
    List<StxfProjectSetup> queryByName(String name);
}
