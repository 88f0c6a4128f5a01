/*
 * Spring Data JPA repository for Dict entities with string ids and criteria queries, plus a lookup
 * of many dictionaries by their keys in one call.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.Dict;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface DictRepository extends JpaRepository<Dict, String>, JpaSpecificationExecutor<Dict> {

    List<Dict> findByKeyIn(List<String> keys);
}
