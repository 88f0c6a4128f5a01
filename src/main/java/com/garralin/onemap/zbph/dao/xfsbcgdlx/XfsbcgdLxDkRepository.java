/*
 * Stores a project's plots, lists them by ascending plot number, and removes all of one project's
 * plots at once.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdlx;

import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxDk;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface XfsbcgdLxDkRepository extends CrudRepository<XfsbcgdLxDk, String> {
    List<XfsbcgdLxDk> findByXmidOrderByDkbhAsc(String xmid);

    /**
     * This derived delete loads the matching rows and removes them one by one, so it needs an
     * active transaction.
     */
    void deleteByXmid(String xmid);
}
