/*
 * Guards edits to outbound-quota projects and, when one moves to the passed state, turns its plots
 * into quota outputs. prepareSave refuses changes to finished projects and clears the outbound
 * result fields. beforeMove reads the project's plots by xmid, sums each indicator type per
 * district, and sends every positive sum to ZBKOperateDetailService. It then stamps a confirmation
 * number and an outbound time on the project. shape reads the same plots and merges their
 * geometries for export.
 */
package com.garralin.onemap.zbph.service.zgck;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.dao.zgck.ZgckBcgdDkDetailRepository;
import com.garralin.onemap.zbph.dao.zgck.ZgckXmxxRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 指标出库项目（流程组 FNCK）：通过（p51）时其地块的指标挂钩出库，余额不足则不能通过；办结的项目不能再修改 */
@Service
public class ZgckXmxxService extends AbstractProcessXmxxService<ZgckXmxx> {
    /** 出库的指标类型（字典 zblx）及其在地块上的数 */
    static final Map<String, Function<ZgckBcgdDkDetail, Double>> ZBLX = new LinkedHashMap<>();

    static {
        // The LinkedHashMap keeps insertion order 1, 2, 3, so within a district the output records
        // are created in that type order.
        ZBLX.put("1", ZgckBcgdDkDetail::getGdmj);
        ZBLX.put("2", ZgckBcgdDkDetail::getStmj);
        ZBLX.put("3", ZgckBcgdDkDetail::getLscn);
    }

    @Autowired
    private ZgckBcgdDkDetailRepository dkRepository;
    @Autowired
    private ZBKOperateDetailService zbkService;

    public ZgckXmxxService(ZgckXmxxRepository repository) {
        super(repository);
    }

    /** 出库结果（确认单号、出库时间、解挂）不由保存写入 */
    @Override
    protected void prepareSave(ZgckXmxx old, ZgckXmxx xmxx) {
        // old is null for a new record, so only saves of an existing project whose state is PASSED
        // or STOPPED are refused.
        if (old != null && (PASSED.equals(old.getProcessstate()) || STOPPED.equals(old.getProcessstate()))) {
            throw new IllegalStateException(String.format("项目[%s]已办结，不能修改", old.getXmbh()));
        }
        super.prepareSave(old, xmxx);
        // These fields are cleared after the base preparation, so their values come only from
        // beforeMove; sfjg goes back to 0 rather than null.
        xmxx.setBcgdxxqrdh(null);
        xmxx.setCksj(null);
        xmxx.setSfjg("0");
        xmxx.setJgsm(null);
        xmxx.setJgsj(null);
    }

    /** 通过到 p51：按地块所在行政区与指标类型合计，挂钩出库（实体规模 = 指标规模，粮食产能的实体规模为耕地面积），编确认单号 */
    @Override
    protected void beforeMove(ZgckXmxx t, String from, String to, SysUser user) {
        // Every other transition passes through without outputs.
        if (!PASSED.equals(to)) {
            return;
        }
        List<ZgckBcgdDkDetail> dks = dkRepository.findByXmidOrderByDkbhAsc(t.getXmid());
        if (dks.isEmpty()) {
            throw new IllegalStateException(String.format("项目[%s]没有补充耕地地块，不能出库", t.getXmbh()));
        }
        Map<String, ZBKOperateDetail> outs = new LinkedHashMap<>();
        for (ZgckBcgdDkDetail dk : dks) {
            ZBLX.forEach((zblx, value) -> {
                double v = value.apply(dk) == null ? 0d : value.apply(dk);
                // For entity scale, type 3 uses the type 1 getter (gdmj) and the other types use
                // their own value; e.g. a plot with gdmj 2.0 and lscn 10 adds zbgm 10 and stgm 2.0
                // to key district/3.
                Double st = ZBLX.get("3".equals(zblx) ? "1" : zblx).apply(dk);
                // There is one record per district and type, keyed as xzqdm/zblx, started at 0 and
                // summed across all plots.
                ZBKOperateDetail d = outs.computeIfAbsent(dk.getXzqdm() + "/" + zblx,
                        k -> ZBKOperateDetail.of(dk.getXzqdm(), dk.getXzqmc(), zblx, 0d, 0d, t.getXmid(), t.getXmbh()));
                d.setStgm(d.getStgm() + (st == null ? 0d : st));
                d.setZbgm(d.getZbgm() + v);
            });
        }
        // Sums of 0, where every value was null or 0, are skipped; an exception from output stops
        // here, before the number and time below are set.
        outs.values().stream().filter(d -> d.getZbgm() > 0).forEach(d -> {
            d.setBz(t.getXmmc());
            zbkService.output(EnumZBKOutputType.JSXMGGCK, d, user);
        });
        // The number is taken for the project's own xzqdm, not for the plots' districts.
        t.setBcgdxxqrdh(lshService.next(ZgckXmxx.QRD_LSH_TYPE, t.getXzqdm()));
        t.setCksj(new Date());
    }

    /** 导出 shapefile 时项目的图形为其地块的并 */
    @Override
    protected Geometry shape(ZgckXmxx t) {
        List<Geometry> shapes = dkRepository.findByXmidOrderByDkbhAsc(t.getXmid()).stream().map(ZgckBcgdDkDetail::getShape)
                .filter(Objects::nonNull).collect(Collectors.toList());
        // union merges overlapping or touching plot shapes into one geometry in
        // ZgckBcgdDkDetail.SRID; with no non-null shapes the project gets no geometry.
        return shapes.isEmpty() ? null : new GeometryFactory(new PrecisionModel(), ZgckBcgdDkDetail.SRID).buildGeometry(shapes).union();
    }
}
