/*
 * Repository for menus with Long ids. Its queries return a catalog's top-level menus or a parent's
 * child menus, skipping state 0 and ordered by sort.
 */
package com.garralin.stxf.dao.gus;

import com.garralin.stxf.domain.gus.Menu;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface MenuDao extends CrudRepository<Menu,Long>, JpaSpecificationExecutor<Menu> {
    @Query("select o from Menu o where o.catalog.id = ?1 and (o.parid is null or o.parid=-1) and o.state<>0 order by o.sort")
    public List<Menu> getByCatalog(Long id);

    /**
     * Passing -1 returns the top-level menus marked -1 across all catalogs, but not those whose
     * parid is null.
     */
    @Query("select o from Menu o where o.parid=?1 and o.state<>0 order by o.sort")
    public List<Menu> getByParid(Long id);
}
