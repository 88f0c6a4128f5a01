/*
 * Persists quota summaries whose input, output and balance figures are derived from the ledger and
 * never taken from the caller. summarize is shared with ZbhzManageService, which calls it on
 * confirmation.
 */
package com.garralin.onemap.zbph.service.zbtj.hz;

import cn.hutool.core.bean.BeanUtil;

import com.garralin.onemap.zbph.dao.zbtj.ZbhzRepository;
import com.garralin.onemap.zbph.domain.zbtj.Zbhz;
import com.garralin.onemap.zbph.service.base.AbstractXmxxService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 指标汇总：未确认的汇总保存时按台账重算 */
@Service
public class ZbhzService extends AbstractXmxxService<Zbhz> {
    @Autowired
    private ZBKOperateDetailService zbkService;

    public ZbhzService(ZbhzRepository repository) {
        super(repository);
    }

    @Override
    protected void prepareSave(Zbhz old, Zbhz xmxx) {
        // Editing a confirmed summary is refused. Otherwise the state is forced to "0" and the
        // figures are recomputed, so saving can never confirm a summary.
        if (old != null && Zbhz.CONFIRMED.equals(old.getState())) {
            throw new IllegalStateException(String.format("汇总[%s]已确认，不能修改", old.getXmbh()));
        }
        xmxx.setState("0");
        summarize(xmxx);
    }

    /** 按台账算汇总日期（未给出时为当前）的入库、出库合计与余额 */
    public void summarize(Zbhz hz) {
        zbkService.zblxName(hz.getZblx());
        // A missing hzrq is set on the summary itself, so the date used for the balance is the one
        // that gets stored.
        if (hz.getHzrq() == null) {
            hz.setHzrq(new Date());
        }
        // The balance is grouped by zblx and then by the KEYS entries. A type with no ledger data
        // sets every KEYS field to 0. Fields are set by name, so each KEYS entry must match a Zbhz
        // field name.
        Map<String, Double> b = zbkService.balance(hz.getZbxzqdm(), hz.getHzrq()).get(hz.getZblx());
        for (String k : ZBKOperateDetailService.KEYS) {
            BeanUtil.setFieldValue(hz, k, b == null ? 0d : b.get(k));
        }
    }
}
