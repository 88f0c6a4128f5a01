/*
 * Stores process log entries and reads back one project's history in time order.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.ProcessLog;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface ProcessLogRepository extends CrudRepository<ProcessLog, String> {
    /**
     * Results are sorted by ascending time, so the earliest entry comes first; an unknown xmid
     * gives an empty list.
     */
    List<ProcessLog> findByXmidOrderByTimeAsc(String xmid);
}
