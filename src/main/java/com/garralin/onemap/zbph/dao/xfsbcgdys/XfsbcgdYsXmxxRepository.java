/*
 * Gives persistence access to acceptance projects and adds one derived existence check to the
 * shared project repository.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdys;

import com.garralin.onemap.zbph.dao.base.BaseXmxxRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;

public interface XfsbcgdYsXmxxRepository extends BaseXmxxRepository<XfsbcgdYsXmxx> {
    /**
     * Spring Data builds this query from the method name. It returns true if another record (a
     * different xmid) points at the same lxxmid and is not in the given processstate. For example,
     * passing p52 finds any other acceptance of that initiation project that has not been stopped.
     */
    boolean existsByLxxmidAndXmidNotAndProcessstateNot(String lxxmid, String xmid, String processstate);
}
