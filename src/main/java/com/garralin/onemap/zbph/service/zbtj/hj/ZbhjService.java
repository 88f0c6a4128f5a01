/*
 * Handles quota reduction projects that run through the process workflow. Editing is refused once
 * a project is PASSED or STOPPED. Moving a project into PASSED writes one ledger output for its
 * own zblx, stgm and zbgm, with hjyy as the remark, and stamps hjsj. Other moves do not touch the
 * ledger.
 */
package com.garralin.onemap.zbph.service.zbtj.hj;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.dao.zbtj.ZbhjRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 指标核减（流程组 ZBHJ）：通过时指标出库（指标核减），余额不足则不能通过；办结后不能修改 */
@Service
public class ZbhjService extends AbstractProcessXmxxService<Zbhj> {
    @Autowired
    private ZBKOperateDetailService zbkService;

    public ZbhjService(ZbhjRepository repository) {
        super(repository);
    }

    /** 办结的核减不能修改 */
    @Override
    protected void prepareSave(Zbhj old, Zbhj xmxx) {
        // The finished-state check runs before the base prepareSave, so a finished project is
        // rejected before any base preparation.
        if (old != null && (PASSED.equals(old.getProcessstate()) || STOPPED.equals(old.getProcessstate()))) {
            throw new IllegalStateException(String.format("项目[%s]已办结，不能修改", old.getXmbh()));
        }
        super.prepareSave(old, xmxx);
        zbkService.zblxName(xmxx.getZblx());
    }

    @Override
    protected void beforeMove(Zbhj t, String from, String to, SysUser user) {
        // Only a move into PASSED outputs quota. Moving into any other state, including away from
        // PASSED, writes nothing to the ledger here.
        if (PASSED.equals(to)) {
            ZBKOperateDetail d = ZBKOperateDetail.of(t.getZbxzqdm(), t.getZbxzqmc(), t.getZblx(), t.getStgm(), t.getZbgm(), t.getXmid(), t.getXmbh());
            d.setBz(t.getHjyy());
            zbkService.output(EnumZBKOutputType.ZBHJ, d, user);
            t.setHjsj(new Date());
        }
    }
}
