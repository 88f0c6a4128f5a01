/*
 * Confirms or unconfirms quota summaries, and recomputes the figures from the ledger only when a
 * summary becomes confirmed.
 */
package com.garralin.onemap.zbph.service.zbtj.hz;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbhzDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;

import java.util.Date;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 指标汇总：确认（1）时按台账重算并固定，取消确认（0）后可再修改 */
@Service
public class ZbhzManageService extends AbstractXmxxManagerService<ZbtjZbhzDTO, Zbhz, ZbhzService> {
    @Transactional
    public void changeState(String id, String state, SysUser user) {
        Zbhz hz = service.findById(id);
        // Only "0" and CONFIRMED are accepted. A null state fails both equals checks and is
        // rejected.
        if (!"0".equals(state) && !Zbhz.CONFIRMED.equals(state)) {
            throw new IllegalArgumentException("未知的汇总状态：" + state);
        }
        // The figures are recomputed only on the move into confirmed, so confirming an already
        // confirmed summary leaves them fixed. Unconfirming does not recompute. The next save
        // does, through ZbhzService.prepareSave.
        if (Zbhz.CONFIRMED.equals(state) && !state.equals(hz.getState())) {
            service.summarize(hz);
        }
        hz.setState(state);
        hz.setGxsj(new Date());
    }
}
