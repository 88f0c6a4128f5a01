/*
 * Repository for system settings: one setting by its key, or all settings of one type ordered by
 * key.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.SysConfig;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface SysConfigRepository extends CrudRepository<SysConfig, String>, JpaSpecificationExecutor<SysConfig> {

    SysConfig queryByKey(String key);

    List<SysConfig> findByTypeOrderByKey(Integer type);
}
