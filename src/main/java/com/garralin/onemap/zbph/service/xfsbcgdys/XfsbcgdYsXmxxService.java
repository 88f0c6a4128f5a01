/*
 * Before the base save, validates an acceptance project's link to a passed project and copies the
 * project name and region from it. shape() makes the acceptance project's geometry that of the
 * linked project. The PASSED and STOPPED states come from AbstractProcessXmxxService.
 */
package com.garralin.onemap.zbph.service.xfsbcgdys;

import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.dao.xfsbcgdys.XfsbcgdYsXmxxRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.service.base.AbstractProcessXmxxService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXmxxService;

import org.locationtech.jts.geom.Geometry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 补充耕地验收项目：一个已通过的立项项目只有一个未终止的验收 */
@Service
public class XfsbcgdYsXmxxService extends AbstractProcessXmxxService<XfsbcgdYsXmxx> {
    @Autowired
    private XfsbcgdLxXmxxService lxXmxxService;

    public XfsbcgdYsXmxxService(XfsbcgdYsXmxxRepository repository) {
        super(repository);
    }

    /** 项目名称、行政区（也用于验收编号）取自立项项目 */
    @Override
    @Transactional
    public XfsbcgdYsXmxx save(XfsbcgdYsXmxx xmxx, SysUser user) {
        if (StrUtil.isBlank(xmxx.getLxxmid())) {
            throw new IllegalArgumentException("缺少所验收的立项项目");
        }
        XfsbcgdLxXmxx lx = lxXmxxService.findById(xmxx.getLxxmid());
        // Only a linked project in the PASSED state can be accepted; any other state is rejected
        // before anything is written.
        if (!PASSED.equals(lx.getProcessstate())) {
            throw new IllegalStateException(String.format("立项项目[%s]尚未通过，不能验收", lx.getXmbh()));
        }
        // Excluding this project's own xmid lets an existing acceptance be re-saved. A new one
        // compares against "", so every other acceptance counts unless it is STOPPED, which is why
        // a new acceptance can follow a stopped one.
        if (((XfsbcgdYsXmxxRepository) repository).existsByLxxmidAndXmidNotAndProcessstateNot(lx.getXmid(), StrUtil.nullToEmpty(xmxx.getXmid()), STOPPED)) {
            throw new IllegalStateException(String.format("立项项目[%s]已有验收", lx.getXmbh()));
        }
        // These values are set before super.save, so the base save and numbering see the linked
        // project's name and region, not the client's.
        xmxx.setLxxm(lx);
        xmxx.setXmmc(lx.getXmmc());
        xmxx.setXzqdm(lx.getXzqdm());
        xmxx.setXzqmc(lx.getXzqmc());
        return super.save(xmxx, user);
    }

    /** 验收项目的范围为立项项目的范围 */
    @Override
    protected Geometry shape(XfsbcgdYsXmxx t) {
        // With no linked project, the acceptance project has no shape.
        return t.getLxxm() == null ? null : t.getLxxm().getShape();
    }
}
