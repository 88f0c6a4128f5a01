/*
 * Provides read-only queries over freeze registration detail lines: per-registration totals, and a
 * filtered, sorted, paged listing.
 */
package com.garralin.onemap.zbph.service.zbtj.dj;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.zbph.dao.zbtj.ZbdjMxRepository;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/** 冻结登记的明细 */
@Service
public class ZbdjMxService {
    @Autowired
    private ZbdjMxRepository repository;

    /** 一个登记的明细条数与冻结的实体规模、指标规模合计 */
    public Map<String, Double> getStatic(String djid) {
        // The keys come out in the order count, stgm and zbgm, with count stored as a double. Null
        // sizes add 0, so a registration with no lines gives 0 for all three.
        List<ZbdjMx> list = repository.findByDjidOrderByZblxAsc(djid);
        Map<String, Double> map = new LinkedHashMap<>();
        map.put("count", (double) list.size());
        map.put("stgm", list.stream().mapToDouble(m -> m.getStgm() == null ? 0 : m.getStgm()).sum());
        map.put("zbgm", list.stream().mapToDouble(m -> m.getZbgm() == null ? 0 : m.getZbgm()).sum());
        return map;
    }

    public Page<ZbdjMx> queryByFilter(String filterParam, String sortParam, int page, int rows) {
        // The caller's sort is applied first, then djid, zblx and id, so ties have a fixed order
        // and pages do not overlap. page is 1-based and converted to Spring's 0-based index, so
        // page 1 is the first page.
        Sort sort = FilterParamParser.toSort(sortParam, ZbdjMx.class).and(Sort.by("djid", "zblx", "id"));
        return repository.findAll(FilterParamParser.toSpecification(filterParam), PageRequest.of(page - 1, rows, sort));
    }
}
