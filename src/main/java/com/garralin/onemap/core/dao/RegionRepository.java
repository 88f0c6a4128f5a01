/*
 * Queries over administrative regions, each filtered to one catalogId. Derived methods look up
 * regions by code, parent code, level and name. Native PostGIS SQL finds the region that contains
 * a point and returns shapes as WKT, either full or simplified.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.Region;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * 行政区划；每个查询都限定区划版本 catalogId
 */
public interface RegionRepository extends JpaRepository<Region, String> {

    Region findFirstByCatalogIdAndCode(Integer catalogId, String code);

    List<Region> findByCatalogIdAndPcodeOrderByCode(Integer catalogId, String pcode);

    /**
     * code goes to LIKE as given, so callers add the wildcard; for example, 33% matches every code
     * that starts with 33.
     */
    List<Region> findByCatalogIdAndCodeLikeOrderByCode(Integer catalogId, String code);

    List<Region> findByCatalogIdAndLevelLessThanEqualOrderByCode(Integer catalogId, Integer maxLevel);

    List<Region> findByCatalogIdAndLevelInOrderByCode(Integer catalogId, Collection<Integer> levels);

    List<Region> findByCatalogIdAndLevelInAndNameLikeOrderByCode(Integer catalogId, Collection<Integer> levels, String name);

    List<Region> findByCatalogIdAndLevelAndCodeLikeAndNameLikeOrderByCode(Integer catalogId, Integer level, String code, String name);

    /**
     * Containing wraps name in wildcards itself, unlike the Like methods.
     */
    List<Region> findByCatalogIdAndNameContainingOrderByCode(Integer catalogId, String name);

    /**
     * The same pattern is tried on code and on pcode, so a region is returned if either one
     * matches.
     */
    @Query("select r from Region r where r.catalogId = ?1 and (r.code like ?2 or r.pcode like ?2) order by r.code")
    List<Region> findByCodeOrPcodeLike(Integer catalogId, String pattern);

    /**
     * The point takes the SRID of each shape, so x and y are read in that shape's own coordinate
     * system. limit 1 keeps the lowest code when several regions contain the point, and the result
     * is null when none do.
     */
    @Query(value = "select * from tb_region where f_catalog_id = ?1 and f_level = ?2 and "
            + "ST_Contains(f_shape, ST_SetSRID(ST_MakePoint(?3, ?4), ST_SRID(f_shape))) order by f_code limit 1", nativeQuery = true)
    Region findContaining(Integer catalogId, Integer level, double x, double y);

    @Query(value = "select ST_AsText(f_shape) from tb_region where f_catalog_id = ?1 and f_code = ?2 limit 1", nativeQuery = true)
    String findShapeText(Integer catalogId, String code);

    /** 编码前缀下各区划的代码、名称、级别与简化图形（WKT） */
    @Query(value = "select f_code, f_name, f_level, ST_AsText(ST_SimplifyPreserveTopology(f_shape, ?3)) from tb_region "
            + "where f_catalog_id = ?1 and f_code like ?2 order by f_code", nativeQuery = true)
    List<Object[]> findSimpleShapes(Integer catalogId, String codePrefix, double tolerance);
}
