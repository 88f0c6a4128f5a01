/*
 * Repository for subproject setup ranges, which hold a geometry column. Besides JPA CRUD, it
 * deletes a subproject's ranges and reads them back through native SQL as column maps.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectSetupRange;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface StxfSubprojectSetupRangeDao extends JpaRepository<StxfSubprojectSetupRange,String> {

    @Modifying
    void deleteBySubProjectId(String projectId);

    /**
     * st_astext turns f_shape into WKT text, and each row becomes a map with the keys id,
     * subProjectId and wkt.
     */
    @Query(value =
            "SELECT f_id as id,f_sub_project_id as subProjectId, st_astext(f_shape) as wkt from tb_stxf_subproject_setup_range WHERE f_sub_project_id = ?1",
            nativeQuery = true)
    List<Map<String,Object>> findWktBySubProjectId(String id);


    /**
     * Expects at most one row for the subproject; several matches raise an error instead of
     * returning a map.
     */
    @Query(value =
            "SELECT f_id as id,f_zip_name as zipName,f_shp_name as shpName,f_sub_project_id as subProjectId from tb_stxf_subproject_setup_range WHERE f_sub_project_id = ?1",
            nativeQuery = true)
    Map<String,Object> findBySubProjectId(String id);

}
