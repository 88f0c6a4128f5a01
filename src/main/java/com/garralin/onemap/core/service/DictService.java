/*
 * Stores and queries dictionaries and their values through two repositories, where each value
 * points to its dictionary by dict id. Deleting dictionaries removes their values first, in one
 * transaction. A key lookup pairs each found dictionary with its values at or above a given level.
 */
package com.garralin.onemap.core.service;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.core.dao.DictRepository;
import com.garralin.onemap.core.dao.DictValueRepository;
import com.garralin.onemap.core.domain.Dict;
import com.garralin.onemap.core.domain.Dict2Values;
import com.garralin.onemap.core.domain.DictValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DictService {
    @Autowired
    private DictRepository dictRepository;
    @Autowired
    private DictValueRepository dictValueRepository;

    public void addOneDict(Dict dict) {
        // The creation time is set only when the caller left it empty, so a time supplied by the
        // caller is kept.
        if (dict.getCreattime() == null) {
            dict.setCreattime(new Date());
        }
        dictRepository.save(dict);
    }

    /** page 从 0 起 */
    public Page<Dict> queryDictByFilter(String filterParam, String sortParam, int page, int size) {
        // FilterParamParser turns the filter and sort strings into the query specification and the
        // page's sort order.
        return dictRepository.findAll(FilterParamParser.toSpecification(filterParam),
                PageRequest.of(page, size, FilterParamParser.toSort(sortParam)));
    }

    /** 删除字典（ids 以逗号分隔）及其字典值 */
    @Transactional
    public void deleteDict(String ids) {
        List<String> list = Arrays.asList(ids.split(","));
        // Values are deleted first so none is left pointing at a removed dictionary; both deletes
        // share the transaction. For example, ids "a,b" give the list [a, b].
        dictValueRepository.deleteByDictIdIn(list);
        dictRepository.deleteAllById(list);
    }

    public void addOneDictValue(DictValue dictValue) {
        dictValueRepository.save(dictValue);
    }

    public Page<DictValue> queryDictValueByDictId(String dictId, int page, int size) {
        return dictValueRepository.findByDictIdOrderBySortAscValueAsc(dictId, PageRequest.of(page, size));
    }

    @Transactional
    public void deleteDictValue(String ids) {
        dictValueRepository.deleteAllById(Arrays.asList(ids.split(",")));
    }

    public Dict findDictById(String id) {
        return dictRepository.findById(id).orElse(null);
    }

    public DictValue findDictValueById(String id) {
        return dictValueRepository.findById(id).orElse(null);
    }

    /** 各字典键（逗号分隔，按给出的顺序）及其级别不小于 level 的字典值 */
    public List<Dict2Values> queryDictValuesByDictKeys(String keys, int level) {
        List<String> keyList = Arrays.asList(keys.split(","));
        List<Dict> dicts = dictRepository.findByKeyIn(keyList);
        List<Dict2Values> result = new ArrayList<>();
        for (String key : keyList) {
            // For keys "k1,k2" with only k2 stored, the result has one entry, for k2. Keys that
            // are not found are skipped, and one value query runs per found key.
            dicts.stream().filter(d -> d.getKey().equals(key)).findFirst().ifPresent(d -> result.add(new Dict2Values(key, d.getName(),
                    dictValueRepository.findByDictIdAndLevelGreaterThanEqualOrderBySortAscValueAsc(d.getId(), level))));
        }
        return result;
    }
}
