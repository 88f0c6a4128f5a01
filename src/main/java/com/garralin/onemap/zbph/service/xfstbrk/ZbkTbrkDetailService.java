/*
 * Process service for imported plots. When a plot moves into PASSED, it records one indicator
 * input per type with a non-zero scale through ZBKOperateDetailService. It also answers the
 * lookups the import needs: group check, duplicate check and per-state counts.
 */
package com.garralin.onemap.zbph.service.xfstbrk;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.dao.xfsgdtbrk.ZbkTbrkDetailRepository;
import com.garralin.onemap.zbph.domain.base.ProcessRule;
import com.garralin.onemap.zbph.domain.xfsgdtbrk.ZbkTbrkDetail;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 入库图斑：通过（p51）时入库，按指标类型各记一笔补充耕地指标入库（规模为 0 的不记）：耕地为新增耕地面积，
 * 水田为新增水田面积，粮食产能的实体规模为新增耕地面积、指标规模为新增粮食产能
 */
@Service
public class ZbkTbrkDetailService extends AbstractProcessXmxxService<ZbkTbrkDetail> {
    /**
     * The same repository the superclass receives, kept with its own type to reach the
     * plot-specific queries.
     */
    private final ZbkTbrkDetailRepository tbrkRepository;
    @Autowired
    private ZBKOperateDetailService zbkService;

    public ZbkTbrkDetailService(ZbkTbrkDetailRepository repository) {
        super(repository);
        this.tbrkRepository = repository;
    }

    @Override
    protected void beforeMove(ZbkTbrkDetail t, String from, String to, SysUser user) {
        // Only a move into PASSED records anything; rksj is set after all three inputs.
        if (PASSED.equals(to)) {
            input(t, "1", t.getGdmj(), t.getGdmj(), user);
            input(t, "2", t.getStmj(), t.getStmj(), user);
            input(t, "3", t.getGdmj(), t.getLscn(), user);
            t.setRksj(new Date());
        }
    }

    private void input(ZbkTbrkDetail t, String zblx, Double stgm, Double zbgm, SysUser user) {
        // The input is skipped only when both scales are null or 0. A plot with stmj null records
        // no type "2" entry, but one with gdmj 1.5 and lscn null still records type "3" because
        // its entity scale is 1.5.
        if ((stgm == null || stgm == 0) && (zbgm == null || zbgm == 0)) {
            return;
        }
        ZBKOperateDetail d = ZBKOperateDetail.of(t.getXzqdm(), t.getXzqmc(), zblx, stgm, zbgm, t.getXmid(), t.getXmbh());
        d.setBz("图斑" + t.getTbbh());
        zbkService.input(EnumZBKInputType.BCGDRK, d, user);
    }

    /** 流程组（空为默认组）须已配置，答其名 */
    public String checkGroup(String processGroup) {
        // Returns the group name on the first rule of the group, which the import then stores on
        // every plot.
        return rules(processGroup).get(0).getProcessgroup();
    }

    /** 流程组是否已有该编号的图斑（已终止的不算） */
    public boolean exists(String tbbh, String processGroup) {
        // STOPPED plots are excluded, so a stopped plot's number can be imported again.
        return tbrkRepository.existsByTbbhAndProcessgroupAndProcessstateNot(tbbh, group(processGroup), STOPPED);
    }

    /** 行政区（含下级，空为全部）的图斑按流程状态计数：all 合计，各状态 -> 个数 */
    public Map<String, Long> countByState(String xzqdm, String processGroup) {
        Map<String, Long> counts = new LinkedHashMap<>();
        // The region code becomes a LIKE prefix by stripping trailing 00 pairs, e.g. "320100"
        // gives "3201%" and "320000" gives "32%". A blank code gives "%", matching all regions.
        for (Object[] row : tbrkRepository.countByState(group(processGroup), StrUtil.nullToEmpty(xzqdm).replaceAll("(00)+$", "") + "%")) {
            // Each row is a state name and its count.
            counts.put((String) row[0], (Long) row[1]);
        }
        Map<String, Long> map = new LinkedHashMap<>();
        // all adds every state the query returned. The per-state entries follow rule order, and a
        // state with no plots shows 0.
        map.put("all", counts.values().stream().mapToLong(Long::longValue).sum());
        for (ProcessRule r : rules(processGroup)) {
            map.put(r.getState(), counts.getOrDefault(r.getState(), 0L));
        }
        return map;
    }
}
