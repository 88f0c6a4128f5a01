/*
 * Repository over VProjectDetailList rows with String ids, offering only the inherited CRUD
 * operations and Specification-based queries.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.VProjectDetailList;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface VProjectDetailListRepository extends CrudRepository<VProjectDetailList, String>, JpaSpecificationExecutor<VProjectDetailList> {


}
