/*
 * Contract for login through the UIS identity service: whether UIS is enabled, the user or login
 * response for a token, a user by id, and a token's menu tree.
 */
package com.garralin.onemap.core.service.system;

import com.garralin.onemap.core.domain.system.SysMenu;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.dto.MyLoginResponse;

import java.util.List;

/**
 * 经 UIS 统一身份服务的登录与用户查询
 */
public interface LoginServiceUIS {

    /** 是否启用 UIS（系统参数 oauth.UISEnable） */
    boolean isUISEnable();

    SysUser querySysUserByToken(String token);

    SysUser querySysUserById(String token, String userId);

    MyLoginResponse queryUserByToken(String token);

    List<SysMenu> queryUserMenuTreeByTokenAndSystem(String token, int systemId);
}
