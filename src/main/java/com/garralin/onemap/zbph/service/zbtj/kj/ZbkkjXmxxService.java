/*
 * Persists quota deduction projects and makes sure that deduction state and times are set only by
 * ZbkkjManagerService.
 */
package com.garralin.onemap.zbph.service.zbtj.kj;

import com.garralin.onemap.zbph.dao.zbkkj.ZbkkjXmxxRepository;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;

import org.springframework.stereotype.Service;

/** 指标扣减项目 */
@Service
public class ZbkkjXmxxService extends AbstractXmxxService<ZbkkjXmxx> {
    public ZbkkjXmxxService(ZbkkjXmxxRepository repository) {
        super(repository);
    }

    /** 已扣减的不能修改（先撤销）；保存即扣减，状态由扣减给出 */
    @Override
    protected void prepareSave(ZbkkjXmxx old, ZbkkjXmxx xmxx) {
        // A deducted project cannot be edited and must be reverted first.
        if (old != null && ZbkkjXmxx.DEDUCTED.equals(old.getState())) {
            throw new IllegalStateException(String.format("项目[%s]已扣减，撤销后才能修改", old.getXmbh()));
        }
        // The state is taken from the stored record, or null when new, so input cannot claim
        // DEDUCTED. kjsj is cleared because saveOrUpdate sets it again on deduction. cxsj is kept
        // from the last revert.
        xmxx.setState(old == null ? null : old.getState());
        xmxx.setKjsj(null);
        xmxx.setCxsj(old == null ? null : old.getCxsj());
    }
}
