/*
 * Manages quota reduction projects, adding only a deletion guard on top of the base manager.
 */
package com.garralin.onemap.zbph.service.zbtj.hj;

import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbhjDTO;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;

import org.springframework.stereotype.Service;

/** 指标核减 */
@Service
public class ZbhjManageService extends AbstractXmxxManagerService<ZbtjZbhjDTO, Zbhj, ZbhjService> {

    /** 已核减（通过）的不能删除 */
    @Override
    protected void deleteDetail(String xmid) {
        // A project whose processstate is PASSED has already been output from the ledger by
        // ZbhjService.beforeMove, so it cannot be deleted. Any other state passes, and no detail
        // rows are removed here.
        Zbhj hj = service.findById(xmid);
        if (AbstractProcessXmxxService.PASSED.equals(hj.getProcessstate())) {
            throw new IllegalStateException(String.format("项目[%s]已核减，不能删除", hj.getXmbh()));
        }
    }
}
