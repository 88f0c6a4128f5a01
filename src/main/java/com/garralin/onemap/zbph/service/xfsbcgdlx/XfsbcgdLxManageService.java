/*
 * Manages projects together with their plots. The base-class hooks save, load and delete a
 * project's plots in XfsbcgdLxDkRepository by xmid, and saving recomputes the project shape as the
 * union of the plot shapes. plotRows builds shapefile attribute rows, used by exportShp here and
 * by XfsbcgdYsManageService for acceptance exports.
 */
package com.garralin.onemap.zbph.service.xfsbcgdlx;

import com.garralin.onemap.zbph.dao.xfsbcgdlx.XfsbcgdLxDkRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxDk;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdlx.XfsbcgdlxDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 补充耕地立项：项目与地块 */
@Service
public class XfsbcgdLxManageService extends AbstractXmxxManagerService<XfsbcgdlxDTO, XfsbcgdLxXmxx, XfsbcgdLxXmxxService> {
    @Autowired
    private XfsbcgdLxDkRepository dkRepository;

    /** 地块随项目整体替换（未给出地块时保留原有地块），项目范围为地块的合并 */
    @Override
    protected void saveDetail(XfsbcgdlxDTO dto) {
        XfsbcgdLxXmxx xmxx = dto.getXmxx();
        // Only a null plot list leaves the stored plots and shape alone. An empty list still
        // deletes every plot and sets the project shape to null.
        if (dto.getDkxx() == null) {
            return;
        }
        // Old plots are deleted before the new list is saved, so plots never pile up across saves.
        dkRepository.deleteByXmid(xmxx.getXmid());
        dto.getDkxx().forEach(dk -> {
            // Clearing ids makes saveAll insert fresh rows rather than target ids that were just
            // deleted; xmid is forced to the project's, whatever the payload held.
            dk.setId(null);
            dk.setXmid(xmxx.getXmid());
        });
        dkRepository.saveAll(dto.getDkxx());
        // Plots without a shape are skipped. union() merges them into one geometry in
        // XfsbcgdLxDk.SRID, so two adjacent squares become one polygon.
        List<Geometry> shapes = dto.getDkxx().stream().map(XfsbcgdLxDk::getShape).filter(Objects::nonNull).collect(Collectors.toList());
        xmxx.setShape(shapes.isEmpty() ? null
                : new GeometryFactory(new PrecisionModel(), XfsbcgdLxDk.SRID).buildGeometry(shapes).union());
    }

    @Override
    protected void fillDetail(XfsbcgdlxDTO dto) {
        // Ordered by dkbh, the same order plotRows and the exports use.
        dto.setDkxx(dkRepository.findByXmidOrderByDkbhAsc(dto.getXmxx().getXmid()));
    }

    @Override
    protected void deleteDetail(String xmid) {
        dkRepository.deleteByXmid(xmid);
    }

    /** 项目的地块导出为 shapefile（zip，以项目编号命名） */
    public void exportShp(String xmid, HttpServletResponse response) {
        XfsbcgdLxXmxx xmxx = service.findById(xmid);
        AbstractXmxxService.writeShp(response, xmxx.getXmbh(), plotRows(xmxx));
    }

    /** 项目地块的 shapefile 行：项目编号、名称，地块编号、名称、面积、地类编码与图形 */
    public List<Map<String, Object>> plotRows(XfsbcgdLxXmxx xmxx) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (XfsbcgdLxDk dk : dkRepository.findByXmidOrderByDkbhAsc(xmxx.getXmid())) {
            // LinkedHashMap keeps the attribute columns in the order they are put; the geometry
            // goes under AbstractXmxxService.SHP_GEOMETRY for writeShp to pick up.
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("xmbh", xmxx.getXmbh());
            row.put("xmmc", xmxx.getXmmc());
            row.put("dkbh", dk.getDkbh());
            row.put("dkmc", dk.getDkmc());
            row.put("dkmj", dk.getDkmj());
            row.put("dlbm", dk.getDlbm());
            row.put(AbstractXmxxService.SHP_GEOMETRY, dk.getShape());
            rows.add(row);
        }
        return rows;
    }

    public XfsbcgdlxDTO detailByXmbh(String xmbh) {
        return detail(service.findByXmbh(xmbh));
    }
}
