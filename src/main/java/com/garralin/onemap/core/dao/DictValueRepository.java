/*
 * Repository for dictionary values: a paged list of one dictionary's values, the values of one
 * dictionary whose level is at least the given number, and a bulk delete by dictionary ids.
 * Ordered queries sort by sort, then by value.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.DictValue;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface DictValueRepository extends JpaRepository<DictValue, String> {

    Page<DictValue> findByDictIdOrderBySortAscValueAsc(String dictId, Pageable pageable);

    List<DictValue> findByDictIdAndLevelGreaterThanEqualOrderBySortAscValueAsc(String dictId, Integer level);

    void deleteByDictIdIn(List<String> dictIds);
}
