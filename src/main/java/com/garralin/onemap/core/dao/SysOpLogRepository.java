/*
 * Repository through which OpLogAspect saves operation-log rows; it adds nothing beyond CRUD and
 * criteria queries.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.system.SysOpLog;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface SysOpLogRepository extends CrudRepository<SysOpLog, String>, JpaSpecificationExecutor<SysOpLog> {
}
