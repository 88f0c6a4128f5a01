/*
 * Persists freeze registrations, and its prepareSave hook stops edits from touching the freeze
 * state or its timestamps.
 */
package com.garralin.onemap.zbph.service.zbtj.dj;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.zbph.dao.zbtj.ZbdjRepository;
import com.garralin.onemap.zbph.domain.zbtj.Zbdj;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;

import org.springframework.stereotype.Service;

/** 指标冻结登记 */
@Service
public class ZbdjService extends AbstractXmxxService<Zbdj> {
    public ZbdjService(ZbdjRepository repository) {
        super(repository);
    }

    /** 冻结中的登记不能修改；修改不改变状态（状态由 changeState 改变），新登记未给出状态时为 0 */
    @Override
    protected void prepareSave(Zbdj old, Zbdj xmxx) {
        // A frozen registration cannot be edited, because its lines have already left the ledger.
        if (old != null && Zbdj.FROZEN.equals(old.getState())) {
            throw new IllegalStateException(String.format("登记[%s]冻结中，解冻后才能修改", old.getXmbh()));
        }
        // Edits keep the stored state, djsj and jdsj, so only changeState moves them. A new
        // registration takes its given state, or "0" when blank, and empty timestamps. A new state
        // of 1 is then frozen by ZbdjManageService.saveOrUpdate.
        xmxx.setState(old != null ? old.getState() : StrUtil.blankToDefault(xmxx.getState(), "0"));
        xmxx.setDjsj(old != null ? old.getDjsj() : null);
        xmxx.setJdsj(old != null ? old.getJdsj() : null);
    }
}
