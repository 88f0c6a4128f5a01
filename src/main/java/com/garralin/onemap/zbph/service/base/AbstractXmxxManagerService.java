/*
 * Saves, deletes and loads a project together with its details. The project goes through the
 * injected service S, and subclasses handle details in the saveDetail, fillDetail and deleteDetail
 * hooks, which do nothing by default. Saving writes the project first so the details can use its
 * xmid. Deleting checks that the project exists, removes its details, then removes the project.
 * detail builds the DTO type from the subclass's first type argument.
 */
package com.garralin.onemap.zbph.service.base;

import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.domain.base.BaseXmxx;
import com.garralin.onemap.zbph.dto.base.XmxxDTO;
import com.garralin.onemap.zbph.supoort.LockUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ClassUtils;

/**
 * 项目连同其明细（X）的保存、删除与详情；明细由各模块的 saveDetail/fillDetail/deleteDetail 处理
 */
public abstract class AbstractXmxxManagerService<X extends XmxxDTO<T>, T extends BaseXmxx, S extends AbstractXmxxService<T>> {
    @Autowired
    protected S service;
    @Autowired
    protected LockUtil lockUtil;

    /** 修改已有项目前加锁（键：流水号类型_项目id），请求结束时释放 */
    public void lock(X dto) {
        // New projects (blank xmid) take no lock; the key looks like ZGCK_<xmid>.
        if (dto.getXmxx() != null && StrUtil.isNotBlank(dto.getXmxx().getXmid())) {
            lockUtil.getLock(dto.getXmxx().getLshType() + "_" + dto.getXmxx().getXmid());
        }
    }

    @Transactional
    public X saveOrUpdate(X dto, SysUser user) {
        if (dto.getXmxx() == null) {
            throw new IllegalArgumentException("缺少项目信息");
        }
        T xmxx = service.save(dto.getXmxx(), user);
        // The saved entity, with its xmid and number filled in, replaces the client's copy before
        // the details are saved.
        dto.setXmxx(xmxx);
        saveDetail(dto);
        return dto;
    }

    @Transactional
    public void deleteByXmid(String xmid) {
        // Called for its exception: a missing project fails before any detail is deleted.
        service.findById(xmid);
        deleteDetail(xmid);
        service.deleteById(xmid);
    }

    public X detailByXmid(String xmid) {
        return detail(service.findById(xmid));
    }

    @SuppressWarnings("unchecked")
    protected X detail(T xmxx) {
        // getUserClass unwraps a proxy subclass so the declared type arguments can be read. The
        // DTO class needs a no-argument constructor for newInstance.
        Class<X> type = (Class<X>) GenericTypeResolver.resolveTypeArguments(ClassUtils.getUserClass(getClass()), AbstractXmxxManagerService.class)[0];
        X dto = ReflectUtil.newInstance(type);
        dto.setXmxx(xmxx);
        fillDetail(dto);
        return dto;
    }

    /** 保存明细（dto.getXmxx() 已保存，带 xmid） */
    protected void saveDetail(X dto) {
    }

    protected void fillDetail(X dto) {
    }

    protected void deleteDetail(String xmid) {
    }
}
