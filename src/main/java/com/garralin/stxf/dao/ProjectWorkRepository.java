/*
 * CRUD and Specification access for ProjectWork. queryById runs an explicit JPQL lookup by id that
 * returns null when nothing matches.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ProjectWork;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProjectWorkRepository extends CrudRepository<ProjectWork, String>, JpaSpecificationExecutor<ProjectWork> {

    @Query("select u from ProjectWork u where u.id = ?1")
    ProjectWork queryById(String id);

}
