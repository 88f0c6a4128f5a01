/*
 * Loads the ProjectLayer entities of one project through the link table tb_project_stxf_re_layer,
 * filtered by a classify value.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ProjectLayer;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProjectLayerRepository extends CrudRepository<ProjectLayer, String>, JpaSpecificationExecutor<ProjectLayer> {

    /**
     * Native SQL. DISTINCT collapses a layer that is linked to the project more than once under
     * the same classify, and the rows come back with the latest period first.
     */
    @Query(
            value = "select distinct(t2.*) from tb_project_stxf_re_layer t1 join tb_project_stxf_layer t2 on t1.layer_id = t2.id where t1.project_id = ?1 and t1.classify = ?2 order by t2.period desc",
            nativeQuery = true)
    List<ProjectLayer> getLayersByProjectId(String projectId, String classify);
}
