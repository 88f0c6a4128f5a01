/*
 * Sends login, logout, user, password and menu requests to UIS by HTTP POST, at a base address
 * read from settings on each call. Every request goes through call, which throws when the reply's
 * status is not OK; login turns that into a failure response. A successful login stores the UIS
 * token through LoginService.createToken, so local token lookups also work for UIS users.
 */
package com.garralin.onemap.core.service.system;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.domain.SysConfig;
import com.garralin.onemap.core.domain.system.SimpleRole;
import com.garralin.onemap.core.domain.system.SysMenu;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.dto.MyLoginResponse;
import com.garralin.onemap.core.service.SysConfigService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 经 UIS 统一身份服务（地址为系统参数 oauth.UISURL）登录与查询用户、菜单；
 * UIS 令牌即本地令牌，本地 Redis 中的第五段为 UIS 到期时间
 */
@Service
public class LoginServiceUISImpl implements LoginServiceUIS {
    private static final int TIMEOUT = 10000;

    @Autowired
    private SysConfigService sysConfigService;
    @Autowired
    private LoginService loginService;

    @Override
    public boolean isUISEnable() {
        SysConfig config = sysConfigService.findOne("oauth.UISEnable");
        // A missing setting counts as disabled; only the value true, in any letter case, enables
        // UIS.
        return config != null && "true".equalsIgnoreCase(config.getValue());
    }

    public MyLoginResponse checkLogin(String username, String password, String captcha, String code) {
        // The captcha is checked locally before UIS is contacted.
        if (captcha == null || !captcha.equalsIgnoreCase(code)) {
            return MyLoginResponse.failure("验证码错误");
        }
        return login("/manager/Oauth/login", params("loginName", username, "password", password));
    }

    public MyLoginResponse checkLoginByCA(String sn) {
        return login("/manager/Oauth/loginByCA", params("sn", sn));
    }

    public MyLoginResponse freshToken(String username) {
        return login("/manager/Oauth/freshToken", params("loginName", username));
    }

    public void logOut(String token) {
        // UIS logout runs first; if it throws, the local Redis keys are not deleted.
        call("/manager/Oauth/logout/" + token, params());
        loginService.logOut(token);
    }

    /** UIS 给出的用户信息（含角色、行政区名称） */
    public JSONObject querySysUserInfoByToken(String token) {
        return call("/manager/user/current", params("token", token)).getJSONObject("data");
    }

    /** 用户修改自己的密码（旧密码已由调用方核对） */
    public JSONObject changeUserPwd(String token, String username, String userId, String newPwd) {
        return call("/manager/user/changePwd", params("token", token, "loginName", username, "userId", userId, "newPwd", newPwd));
    }

    /** 修改指定用户的密码（本人或管理员） */
    public JSONObject modifyUserPwd(String token, String username, String userId, String newPwd) {
        return changeUserPwd(token, username, userId, newPwd);
    }

    @Override
    public SysUser querySysUserByToken(String token) {
        return toSysUser(querySysUserInfoByToken(token));
    }

    @Override
    public SysUser querySysUserById(String token, String userId) {
        return toSysUser(call("/manager/user/get", params("token", token, "userId", userId)).getJSONObject("data"));
    }

    @Override
    public MyLoginResponse queryUserByToken(String token) {
        return response(token, querySysUserByToken(token));
    }

    @Override
    public List<SysMenu> queryUserMenuTreeByTokenAndSystem(String token, int systemId) {
        // UIS returns the menus as a flat list, which is linked into a tree by parent id.
        return SysMenuService.buildTree(call("/manager/menu/tree", params("token", token, "systemId", systemId))
                .getJSONArray("data").toJavaList(SysMenu.class));
    }

    /** 经 UIS 取得令牌后写入本地 Redis；UIS 拒绝或不可达时为失败应答 */
    private MyLoginResponse login(String path, Map<String, Object> params) {
        try {
            JSONObject data = call(path, params).getJSONObject("data");
            // The reply's data must hold a user object and a token. A missing part causes a
            // runtime exception, which becomes a failure response.
            SysUser user = toSysUser(data.getJSONObject("user"));
            // The UIS expiry is absolute: now plus expiresIn seconds, in ms. For expiresIn 7200
            // that is now plus 7,200,000. A missing expiresIn reads as 0.
            String uisExpire = String.valueOf(System.currentTimeMillis() + data.getLongValue("expiresIn") * 1000L);
            // The UIS token is reused as the local token, and the UIS expiry becomes the fifth
            // field of the stored info. The local key lifetime still follows token.expire.
            return response(loginService.createToken(user, data.getString("token"), uisExpire), user);
        } catch (RuntimeException e) {
            return MyLoginResponse.failure(e.getMessage());
        }
    }

    private MyLoginResponse response(String token, SysUser user) {
        MyLoginResponse response = new MyLoginResponse();
        response.setToken(token);
        response.setUser(user);
        response.setRegionCode(user.getXzqdm());
        // Each login makes one more UIS call to fetch the menus for system 1 with the new token.
        response.setMenus(queryUserMenuTreeByTokenAndSystem(token, 1));
        return response;
    }

    private static SysUser toSysUser(JSONObject u) {
        SysUser user = new SysUser();
        user.setId(u.getString("userId"));
        user.setUsername(u.getString("loginName"));
        user.setPassword(u.getString("password"));
        user.setAlisname(u.getString("realName"));
        user.setXzqdm(u.getString("regionCode"));
        // A user without a roles array throws here. Each role keeps only its id and name, and the
        // roles are collected into a set.
        user.setRoles(u.getJSONArray("roles").stream().map(o -> {
            SimpleRole role = new SimpleRole();
            role.setId(((JSONObject) o).getString("roleId"));
            role.setRolename(((JSONObject) o).getString("roleName"));
            return role;
        }).collect(Collectors.toSet()));
        return user;
    }

    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value, and keys must be strings. An odd count throws on the
        // missing last value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** 调用 UIS，status 不为 OK 时以其 message 抛出 */
    private JSONObject call(String path, Map<String, Object> params) {
        String url = sysConfigService.findOne("oauth.UISURL").getValue() + path;
        JSONObject result = JSON.parseObject(HttpUtil.post(url, params, TIMEOUT));
        // The status check ignores case. A reply without a status counts as a failure, and its
        // message becomes the exception text.
        if (!"OK".equalsIgnoreCase(result.getString("status"))) {
            throw new IllegalStateException(result.getString("message"));
        }
        return result;
    }
}
