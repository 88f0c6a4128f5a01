/*
 * Repository for outbound projects that adds nothing to the shared project repository.
 */
package com.garralin.onemap.zbph.dao.zgck;

import com.garralin.onemap.zbph.dao.base.BaseXmxxRepository;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;

public interface ZgckXmxxRepository extends BaseXmxxRepository<ZgckXmxx> {
}
