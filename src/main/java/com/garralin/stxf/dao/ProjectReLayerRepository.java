/*
 * CRUD and Specification access for ProjectReLayer rows, with no queries of its own.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ProjectReLayer;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface ProjectReLayerRepository extends CrudRepository<ProjectReLayer, String>, JpaSpecificationExecutor<ProjectReLayer> {

}
