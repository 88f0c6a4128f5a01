/*
 * Process-managed service for the project entity, with all behaviour inherited from
 * AbstractProcessXmxxService and bound here to XfsbcgdLxXmxxRepository through the constructor.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx;

import com.garralin.onemap.zbph.dao.xfsbcgdlx.XfsbcgdLxXmxxRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;

import org.springframework.stereotype.Service;

/** 补充耕地立项项目 */
@Service
public class XfsbcgdLxXmxxService extends AbstractProcessXmxxService<XfsbcgdLxXmxx> {
    public XfsbcgdLxXmxxService(XfsbcgdLxXmxxRepository repository) {
        super(repository);
    }
}
