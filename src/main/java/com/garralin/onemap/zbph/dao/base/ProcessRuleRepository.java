/*
 * Stores process rules and reads those of one group, ordered by their sort field.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.ProcessRule;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface ProcessRuleRepository extends CrudRepository<ProcessRule, String> {
    /**
     * The smallest sort value comes first; a group with no rules gives an empty list.
     */
    List<ProcessRule> findByProcessgroupOrderBySortAsc(String processgroup);
}
