/*
 * Repository for ProjectRcjgAnalyItem definitions, with lookup by id and a load of every item.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgAnalyItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProjectRcjgAnalyItemDao extends CrudRepository<ProjectRcjgAnalyItem, String>, JpaSpecificationExecutor<ProjectRcjgAnalyItem> {

    /**
     * Returns the item or null.
     */
    @Query("select u from ProjectRcjgAnalyItem u where u.id = ?1")
    ProjectRcjgAnalyItem queryById(String id);

    /**
     * Loads the whole item table with no filter or order.
     */
    @Query("select u from ProjectRcjgAnalyItem u")
    List<ProjectRcjgAnalyItem> getAll();
}
