/*
 * Repository for users; findByUsername returns the user with that login name, or null when there
 * is none.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.system.SysUser;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface SysUserRepository extends CrudRepository<SysUser, String>, JpaSpecificationExecutor<SysUser> {

    SysUser findByUsername(String username);
}
