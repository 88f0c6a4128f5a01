/*
 * Reads system configuration entries in three ways: one entry by key, entries matching a filter
 * string parsed by FilterParamParser, or entries of one type ordered by key. Other services read
 * settings through findOne, such as the region version and the UIS options.
 */
package com.garralin.onemap.core.service;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.core.dao.SysConfigRepository;
import com.garralin.onemap.core.domain.SysConfig;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigService {
    @Autowired
    private SysConfigRepository sysConfigRepository;

    public SysConfig findOne(String key) {
        return sysConfigRepository.queryByKey(key);
    }

    public List<SysConfig> queryByFilterParam(String filterParam) {
        return sysConfigRepository.findAll(FilterParamParser.toSpecification(filterParam));
    }

    public List<SysConfig> findAll(Integer type) {
        return sysConfigRepository.findByTypeOrderByKey(type);
    }
}
