/*
 * Repository for reduction requests that adds nothing to the shared project repository.
 */
package com.garralin.onemap.zbph.dao.zbtj;

import com.garralin.onemap.zbph.dao.base.BaseXmxxRepository;
import com.garralin.onemap.zbph.domain.zbtj.Zbhj;

public interface ZbhjRepository extends BaseXmxxRepository<Zbhj> {
}
