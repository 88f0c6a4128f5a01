/*
 * Changes the province's password in the 部级 indicator library and keeps the new one in system
 * parameter zbsync.password. ZbsyncService.createHttp reads that parameter before the configured
 * password on each request.
 */
package com.garralin.onemap.zbph.service.zbsync;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.dao.SysConfigRepository;
import com.garralin.onemap.core.domain.SysConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 本省在部级指标库的账号 */
@Service
public class UsermanageService {
    @Autowired
    private ZbsyncService zbsyncService;
    @Autowired
    private SysConfigRepository sysConfigRepository;

    /** 在部级指标库改密码（原密码不对由部级拒绝），新密码记入系统参数 zbsync.password，此后的请求用它 */
    public Object resetPassword(String oldpwd, String newpwd) {
        JSONObject param = new JSONObject();
        param.put("oldpwd", oldpwd);
        param.put("newpwd", newpwd);
        // Both keys end in pwd, so createHttp masks them in the request record. If the 部级 side
        // refuses, createHttp throws and the stored password stays unchanged.
        Object data = zbsyncService.createHttp(param, "/user/resetPassword");
        SysConfig config = sysConfigRepository.queryByKey(ZbsyncService.PASSWORD_KEY);
        // The parameter is created on the first change.
        if (config == null) {
            config = new SysConfig();
            config.setKey(ZbsyncService.PASSWORD_KEY);
            config.setName("部级指标库账号密码");
            config.setType(1);
        }
        config.setValue(newpwd);
        sysConfigRepository.save(config);
        return data;
    }
}
