/*
 * Repository for SysLogo rows with inherited CRUD and criteria queries; it declares no methods of
 * its own.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.system.SysLogo;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface SysLogoRepository extends CrudRepository<SysLogo, String>, JpaSpecificationExecutor<SysLogo> {
}
