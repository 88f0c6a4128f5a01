/*
 * Binds the shared project repository to this module's project entity, so Spring Data creates a
 * bean with findFirstByXmbh and the inherited operations.
 */
package com.garralin.onemap.zbph.dao.xfsbcgdlx;

import com.garralin.onemap.zbph.dao.base.BaseXmxxRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;

public interface XfsbcgdLxXmxxRepository extends BaseXmxxRepository<XfsbcgdLxXmxx> {
}
