/*
 * Handles StxfQuantityFill rows. It offers an id lookup, a list of fills across several
 * subprojectQuantityId values, and a bulk delete of all fills belonging to one fillProcessId.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfQuantityFill;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfQuantityFillDao extends CrudRepository<StxfQuantityFill, String>, JpaSpecificationExecutor<StxfQuantityFill> {

    @Query("select u from StxfQuantityFill u where u.id = ?1")
    StxfQuantityFill queryById(String id);

    /**
     * Fills for all the given ids are merged into one list ordered by createTime ascending, not
     * grouped by id.
     */
    @Query("select u from StxfQuantityFill u where u.subprojectQuantityId in ?1 order by u.createTime")
    List<StxfQuantityFill> queryByQuantityIds(List<String> quantityIds);

    /**
     * Bulk JPQL delete. It must run inside a caller's transaction and bypasses the persistence
     * context, so fills already loaded are not marked removed.
     */
    @Modifying
    @Query("delete from StxfQuantityFill u where u.fillProcessId = ?1")
    void deleteByFillProcessId(String fillProcessId);
}
