/*
 * Handles quota deductions that take effect on save. Each save writes one ledger output for the
 * project, then marks it DEDUCTED with kjsj. batchRevert writes a matching ZBKJCX input and marks
 * the project "2" with cxsj. ZbkkjXmxxService.prepareSave refuses to edit a DEDUCTED project, and
 * deleteDetail refuses to delete one, so a project is deducted at most once until it is reverted.
 */
package com.garralin.onemap.zbph.service.zbtj.kj;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.domain.zbkkj.ZbkkjXmxx;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.dto.zbkkj.ZbkkjDTO;
import com.garralin.onemap.zbph.service.base.AbstractXmxxManagerService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 指标扣减：保存即从指标库扣减（出库），撤销时退回（入库）；余额不足的扣减被拒绝 */
@Service
public class ZbkkjManagerService extends AbstractXmxxManagerService<ZbkkjDTO, ZbkkjXmxx, ZbkkjXmxxService> {
    @Autowired
    private ZBKOperateDetailService zbkService;

    /** 保存并扣减 */
    @Override
    @Transactional
    public ZbkkjDTO saveOrUpdate(ZbkkjDTO dto, SysUser user) {
        // The output is built from the saved record, so the ledger line carries that record's id
        // and number.
        ZbkkjDTO saved = super.saveOrUpdate(dto, user);
        ZbkkjXmxx kj = saved.getXmxx();
        zbkService.output(EnumZBKOutputType.ZBKJ, line(kj), user);
        kj.setState(ZbkkjXmxx.DEDUCTED);
        kj.setKjsj(new Date());
        return saved;
    }

    /** 逐个保存并扣减；有一个不能扣减则全部不扣 */
    @Transactional
    public void batchSaveOrUpdate(List<ZbkkjDTO> dtos, SysUser user) {
        // Runs in one transaction. A runtime exception from any item, such as a refused output,
        // rolls back the saves and deductions already made for earlier items.
        dtos.forEach(dto -> saveOrUpdate(dto, user));
    }

    /** 逐个撤销扣减；有一个不能撤销则全部不撤 */
    @Transactional
    public void batchRevert(List<ZbkkjDTO> dtos, SysUser user) {
        for (ZbkkjDTO dto : dtos) {
            ZbkkjXmxx kj = service.findById(dto.getXmxx() == null ? null : dto.getXmxx().getXmid());
            // Only a DEDUCTED project can be reverted. After revert its state is "2", so reverting
            // it a second time is refused. A refusal anywhere in the list rolls back the whole
            // batch.
            if (!ZbkkjXmxx.DEDUCTED.equals(kj.getState())) {
                throw new IllegalStateException(String.format("项目[%s]未扣减，不能撤销", kj.getXmbh()));
            }
            zbkService.input(EnumZBKInputType.ZBKJCX, line(kj), user);
            kj.setState("2");
            kj.setCxsj(new Date());
            kj.setGxsj(new Date());
        }
    }

    @Override
    protected void deleteDetail(String xmid) {
        // Deletion is refused while the project is deducted, because its quota is still out of the
        // ledger.
        ZbkkjXmxx kj = service.findById(xmid);
        if (ZbkkjXmxx.DEDUCTED.equals(kj.getState())) {
            throw new IllegalStateException(String.format("项目[%s]已扣减，撤销后才能删除", kj.getXmbh()));
        }
    }

    /**
     * Builds the same ledger entry for both deduction and revert. It uses the project's region,
     * zblx, sizes, id and number, with kjyy as the remark.
     */
    private static ZBKOperateDetail line(ZbkkjXmxx kj) {
        ZBKOperateDetail d = ZBKOperateDetail.of(kj.getZbxzqdm(), kj.getZbxzqmc(), kj.getZblx(), kj.getStgm(), kj.getZbgm(), kj.getXmid(), kj.getXmbh());
        d.setBz(kj.getKjyy());
        return d;
    }
}
