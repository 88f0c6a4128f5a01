/*
 * Repository for MenuAction entities with Long ids, limited to inherited CRUD operations and
 * Specification queries.
 */
package com.garralin.stxf.dao.gus;

import com.garralin.stxf.domain.gus.MenuAction;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface MenuActionDao extends CrudRepository<MenuAction,Long>, JpaSpecificationExecutor<MenuAction> {
}
