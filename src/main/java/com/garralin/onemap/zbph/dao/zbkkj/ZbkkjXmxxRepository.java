/*
 * Repository for deduction records that adds nothing to the shared project repository.
 */
package com.garralin.onemap.zbph.dao.zbkkj;

import com.garralin.onemap.zbph.dao.base.BaseXmxxRepository;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;

public interface ZbkkjXmxxRepository extends BaseXmxxRepository<ZbkkjXmxx> {
}
