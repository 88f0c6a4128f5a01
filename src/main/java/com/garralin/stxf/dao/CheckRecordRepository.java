/*
 * Data access for CheckRecord entities keyed by String ids. Besides the inherited CRUD and
 * Specification queries, it adds a lookup of every record tied to one relation id.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.CheckRecord;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface CheckRecordRepository extends CrudRepository<CheckRecord, String>, JpaSpecificationExecutor<CheckRecord> {


    @Query("select u from CheckRecord u where u.relationId = ?1")
    List<CheckRecord> queryByRelationId(String relationId);

}
