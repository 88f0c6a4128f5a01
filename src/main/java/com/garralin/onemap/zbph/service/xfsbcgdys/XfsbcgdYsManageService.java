/*
 * Manages acceptance projects that own no plots: fillDetail and exportShp read the plots of the
 * linked project, and overviews combines passed acceptance projects with figures taken from their
 * linked projects. Paging in overviews is done in memory over the full filtered list.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.zbph.dao.xfsbcgdlx.XfsbcgdLxDkRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdys.XfsbcgdysDTO;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxManageService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 补充耕地验收：项目，读所验收立项项目的数据与地块 */
@Service
public class XfsbcgdYsManageService extends AbstractXmxxManagerService<XfsbcgdysDTO, XfsbcgdYsXmxx, XfsbcgdYsXmxxService> {
    @Autowired
    private XfsbcgdLxDkRepository dkRepository;
    @Autowired
    private XfsbcgdLxManageService lxManageService;

    @Override
    protected void fillDetail(XfsbcgdysDTO dto) {
        // Plots are looked up by lxxmid, the linked project's id, not by this project's xmid.
        dto.setDkxx(dkRepository.findByXmidOrderByDkbhAsc(dto.getXmxx().getLxxmid()));
    }

    /**
     * 概览：已通过的验收项目（按查询、排序条件分页，rows 带其立项项目 lxxm）与其合计 sum：项目数、验收面积之和，
     * 及立项的建设规模 jsgm、新增耕地 xzgdmj、新增水田 xzstmj、投资 tzje 之和
     */
    public Map<String, Object> overviews(String filterParam, String sortParam, int page, int rows) {
        // A caller filter F becomes F;Q_processstate_S_EQ=<PASSED>. A null filter leaves only the
        // leading separator and the condition.
        String accepted = StrUtil.nullToEmpty(filterParam) + ";Q_processstate_S_EQ=" + AbstractProcessXmxxService.PASSED;
        List<XfsbcgdYsXmxx> list = service.findByFilter(accepted, sortParam);
        // sum starts as the map queryTotal returns, and the four linked-project sums are added to
        // that same map.
        Map<String, Object> sum = service.queryTotal(accepted);
        Map<String, Function<XfsbcgdLxXmxx, Double>> lxSums = Map.of("jsgm", XfsbcgdLxXmxx::getJsgm, "xzgdmj", XfsbcgdLxXmxx::getXzgdmj,
                "xzstmj", XfsbcgdLxXmxx::getXzstmj, "tzje", XfsbcgdLxXmxx::getTzje);
        // Each sum runs over the whole filtered list, not the page. Projects without lxxm and null
        // figures are skipped, so missing figures add 0.
        lxSums.forEach((k, f) -> sum.put(k, list.stream().map(XfsbcgdYsXmxx::getLxxm).filter(Objects::nonNull).map(f)
                .filter(Objects::nonNull).mapToDouble(Double::doubleValue).sum()));
        // Example: page 3, rows 10 and 25 items gives from 20 and end min(30, 25) = 25, so 5 rows.
        // A page of 0 or less acts as page 1, and a page past the end yields an empty list.
        int from = Math.min(Math.max(page - 1, 0) * rows, list.size());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("total", list.size());
        map.put("rows", list.subList(from, Math.min(from + rows, list.size())));
        map.put("sum", sum);
        return map;
    }

    /** 所验收立项项目的地块导出为 shapefile（zip，以验收项目编号命名，属性带验收编号 ysbh） */
    public void exportShp(String xmid, HttpServletResponse response) {
        XfsbcgdYsXmxx ys = service.findById(xmid);
        List<Map<String, Object>> rows = lxManageService.plotRows(ys.getLxxm());
        // plotRows builds new maps on each call, so adding ysbh touches only this export.
        rows.forEach(r -> r.put("ysbh", ys.getXmbh()));
        AbstractXmxxService.writeShp(response, ys.getXmbh(), rows);
    }
}
