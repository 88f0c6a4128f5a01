/*
 * Keeps quota freeze registrations and their detail lines in step with the quota ledger. Saving
 * replaces every detail line and recomputes the registration's stgm and zbgm from those lines.
 * Freezing and unfreezing both go through the private changeState. A freeze writes one ledger
 * output per detail line and stamps djsj. An unfreeze writes one input per line and stamps jdsj.
 * Deleting lines and entering the frozen state depend on the current state, so a frozen
 * registration keeps its lines until it is unfrozen.
 */
package com.garralin.onemap.zbph.service.zbtj.dj;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.dao.zbtj.ZbdjMxRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbdjDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 指标冻结：冻结时各明细从指标库出库（指标冻结），解冻时入库（指标解冻）。
 * 明细未给出时按登记的实体规模、指标规模记一条耕地（zblx 1）明细；给出时登记的规模为明细之和
 */
@Service
public class ZbdjManageService extends AbstractXmxxManagerService<ZbtjZbdjDTO, Zbdj, ZbdjService> {
    /**
     * The accepted target states for changeState. A null state becomes "" through nullToEmpty, so
     * null is rejected like any other unknown value.
     */
    private static final Set<String> STATES = Set.of("0", Zbdj.FROZEN, "2");

    @Autowired
    private ZbdjMxRepository mxRepository;
    @Autowired
    private ZBKOperateDetailService zbkService;

    /** 保存；新登记的状态为 1 时随即冻结 */
    @Override
    @Transactional
    public ZbtjZbdjDTO saveOrUpdate(ZbtjZbdjDTO dto, SysUser user) {
        ZbtjZbdjDTO saved = super.saveOrUpdate(dto, user);
        Zbdj dj = saved.getXmxx();
        // ZbdjService.prepareSave refuses to edit a frozen registration and otherwise keeps the
        // stored state. A state of 1 here therefore comes from a new registration. The state is
        // reset to "0" first so that changeState sees an unfrozen record and writes the ledger
        // outputs. Left at 1, changeState would find it already frozen and move no quota.
        if (Zbdj.FROZEN.equals(dj.getState())) {
            dj.setState("0");
            changeState(dj, Zbdj.FROZEN, user);
        }
        return saved;
    }

    @Override
    protected void saveDetail(ZbtjZbdjDTO dto) {
        Zbdj dj = dto.getXmxx();
        List<ZbdjMx> mx = dto.getDjmx();
        // With no lines given, one zblx "1" line carries the registration's own stgm and zbgm. The
        // totals recomputed below then come back unchanged, except that null becomes 0.
        if (mx == null || mx.isEmpty()) {
            ZbdjMx m = new ZbdjMx();
            m.setZblx("1");
            m.setStgm(dj.getStgm());
            m.setZbgm(dj.getZbgm());
            mx = List.of(m);
        }
        // Old lines are deleted and ids cleared so that saveAll inserts the given list as a full
        // replacement, even when callers pass back lines that were loaded earlier.
        mxRepository.deleteByDjid(dj.getXmid());
        mx.forEach(m -> {
            m.setId(null);
            m.setDjid(dj.getXmid());
            zbkService.zblxName(m.getZblx());
        });
        dto.setDjmx(mxRepository.saveAll(mx));
        // The totals come from the lines, with null counted as 0. For example, lines with stgm 2.5
        // and null give a registration stgm of 2.5.
        dj.setStgm(mx.stream().mapToDouble(m -> m.getStgm() == null ? 0 : m.getStgm()).sum());
        dj.setZbgm(mx.stream().mapToDouble(m -> m.getZbgm() == null ? 0 : m.getZbgm()).sum());
    }

    @Override
    protected void fillDetail(ZbtjZbdjDTO dto) {
        dto.setDjmx(mxRepository.findByDjidOrderByZblxAsc(dto.getXmxx().getXmid()));
    }

    @Override
    protected void deleteDetail(String xmid) {
        // Deletion is refused while the registration is frozen, because its lines still stand for
        // quota taken out of the ledger.
        Zbdj dj = service.findById(xmid);
        if (Zbdj.FROZEN.equals(dj.getState())) {
            throw new IllegalStateException(String.format("登记[%s]冻结中，解冻后才能删除", dj.getXmbh()));
        }
        mxRepository.deleteByDjid(xmid);
    }

    /** 改变状态：改为 1 时冻结，由 1 改为其他状态时解冻 */
    @Transactional
    public void changeState(String id, String state, SysUser user) {
        changeState(service.findById(id), state, user);
    }

    /** 批量冻结；有一个冻结不了（如余额不足）则全部不冻结 */
    @Transactional
    public void batchFreeze(List<String> ids, SysUser user) {
        // Runs in one transaction. A runtime exception from any id, such as a refused ledger
        // output, rolls back the freezes already made for earlier ids.
        ids.forEach(id -> changeState(id, Zbdj.FROZEN, user));
    }

    /**
     * Validates the target state, then acts on the transition. Not frozen to 1 outputs each line
     * and sets djsj. From 1 to "0" or "2" inputs each line and sets jdsj. Moving between "0" and
     * "2", or from 1 to 1, touches no ledger and only updates the state and gxsj. Lines are read
     * from the repository in zblx order, so lines saved in the same transaction are the ones
     * moved.
     */
    private void changeState(Zbdj dj, String state, SysUser user) {
        if (!STATES.contains(StrUtil.nullToEmpty(state))) {
            throw new IllegalArgumentException("未知的冻结状态：" + state);
        }
        boolean frozen = Zbdj.FROZEN.equals(dj.getState());
        if (Zbdj.FROZEN.equals(state) && !frozen) {
            for (ZbdjMx m : mxRepository.findByDjidOrderByZblxAsc(dj.getXmid())) {
                zbkService.output(EnumZBKOutputType.ZBDJ, line(dj, m), user);
            }
            dj.setDjsj(new Date());
        } else if (frozen && !Zbdj.FROZEN.equals(state)) {
            for (ZbdjMx m : mxRepository.findByDjidOrderByZblxAsc(dj.getXmid())) {
                zbkService.input(EnumZBKInputType.ZBJD, line(dj, m), user);
            }
            dj.setJdsj(new Date());
        }
        dj.setState(state);
        dj.setGxsj(new Date());
    }

    /**
     * Builds the ledger entry for one line. The region, id and number come from the registration,
     * the type and sizes come from the line, and the registration's djyy becomes the remark.
     */
    private static ZBKOperateDetail line(Zbdj dj, ZbdjMx m) {
        ZBKOperateDetail d = ZBKOperateDetail.of(dj.getZbxzqdm(), dj.getZbxzqmc(), m.getZblx(), m.getStgm(), m.getZbgm(), dj.getXmid(), dj.getXmbh());
        d.setBz(dj.getDjyy());
        return d;
    }
}
