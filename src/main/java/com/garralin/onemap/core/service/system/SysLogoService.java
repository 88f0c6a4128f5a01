/*
 * Returns at most one logo record: all matches of the filter are loaded and the first one returned
 * is kept.
 */
package com.garralin.onemap.core.service.system;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.core.dao.SysLogoRepository;
import com.garralin.onemap.core.domain.system.SysLogo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysLogoService {
    @Autowired
    private SysLogoRepository sysLogoRepository;

    /** 第一条符合条件的标识，没有时为 null */
    public SysLogo findByFilterParam(String filterParam) {
        return sysLogoRepository.findAll(FilterParamParser.toSpecification(filterParam)).stream().findFirst().orElse(null);
    }
}
