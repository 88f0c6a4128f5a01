/*
 * Repository for menu catalogs with Long ids, adding one query that lists active catalogs in
 * display order.
 */
package com.garralin.stxf.dao.gus;

import com.garralin.stxf.domain.gus.MenuCatalog;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface MenuCatalogDao extends CrudRepository<MenuCatalog,Long>, JpaSpecificationExecutor<MenuCatalog> {
    /**
     * Rows with state 0 are left out, and so are rows with a null state, since a comparison with
     * null is never true.
     */
    @Query("select o from MenuCatalog  o where o.state<>0 order by o.order")
    public List<MenuCatalog> getAll();
}
