package com.garralin.onemap.core.service.system;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.domain.SysConfig;
import com.garralin.onemap.core.domain.system.SysMenu;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.dto.MyLoginResponse;
import com.garralin.onemap.core.service.SysConfigService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoginServiceUISImpl implements LoginServiceUIS {
    private static final String NOT_YET = "UIS 登录尚未接入";

    @Autowired
    private SysConfigService sysConfigService;

    @Override
    public boolean isUISEnable() {
        SysConfig config = sysConfigService.findOne("oauth.UISEnable");
        return config != null && "true".equalsIgnoreCase(config.getValue());
    }

    public MyLoginResponse checkLogin(String username, String password, String captcha, String code) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public MyLoginResponse checkLoginByCA(String sn) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public MyLoginResponse freshToken(String username) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public void logOut(String token) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public JSONObject querySysUserInfoByToken(String token) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public JSONObject changeUserPwd(String token, String username, String userId, String newPwd) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    public JSONObject modifyUserPwd(String token, String username, String userId, String newPwd) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    @Override
    public SysUser querySysUserByToken(String token) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    @Override
    public SysUser querySysUserById(String token, String userId) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    @Override
    public MyLoginResponse queryUserByToken(String token) {
        throw new UnsupportedOperationException(NOT_YET);
    }

    @Override
    public List<SysMenu> queryUserMenuTreeByTokenAndSystem(String token, int systemId) {
        throw new UnsupportedOperationException(NOT_YET);
    }
}
