/*
 * Repository for users' saved map bookmarks, with only the inherited CRUD and criteria-query
 * methods.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.system.SysUserBookMark;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface SysUserBookMarkRepository extends CrudRepository<SysUserBookMark, String>, JpaSpecificationExecutor<SysUserBookMark> {
}
