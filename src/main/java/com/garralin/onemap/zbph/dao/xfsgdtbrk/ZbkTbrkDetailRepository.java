/*
 * Queries imported intake parcels in two ways: a duplicate check on parcel number within one
 * process group, and a tally per workflow state for a region.
 */
package com.garralin.onemap.zbph.dao.xfsgdtbrk;

import com.garralin.onemap.zbph.dao.base.BaseXmxxRepository;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

/**
 * countByState passes xzqdmPrefix straight to LIKE, so the caller must append the wildcard itself.
 * For example, "3301%" matches every xzqdm that starts with 3301. Each returned row is
 * [processstate, count].
 */
public interface ZbkTbrkDetailRepository extends BaseXmxxRepository<ZbkTbrkDetail> {
    /** 流程组中未终止的同编号图斑 */
    boolean existsByTbbhAndProcessgroupAndProcessstateNot(String tbbh, String processgroup, String processstate);

    /** 流程组中行政区代码以 xzqdm 开头的图斑：[流程状态, 个数] */
    @Query("select t.processstate, count(t) from ZbkTbrkDetail t where t.processgroup = ?1 and t.xzqdm like ?2 group by t.processstate")
    List<Object[]> countByState(String processgroup, String xzqdmPrefix);
}
