/*
 * Resolves local tokens to users through Redis and builds menu trees from valid menu records,
 * either for one user and system or for all valid menus.
 */
package com.garralin.onemap.core.service.system;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.dao.SysMenuRepository;
import com.garralin.onemap.core.domain.system.SysMenu;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.sso.client.rpc.SsoUser;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 由本地令牌查用户与菜单
 */
@Service
public class MyTokenService {
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;
    @Autowired
    private SysUserService sysUserService;
    @Autowired
    private SysMenuRepository sysMenuRepository;

    /** 令牌对应的用户，令牌无效时为 null；SSO 模式下令牌键存的是访问令牌的 JSON，用户在其 user 中 */
    public SysUser querySysUserByToken(String token) {
        // A null token skips Redis, and an expired or unknown key reads as null, so the user is
        // null.
        Object userId = token == null ? null : redisTemplate.opsForValue().get(token);
        if (userId instanceof JSONObject) {
            userId = ((JSONObject) userId).getObject("user", SsoUser.class).getId();
        }
        return userId == null ? null : sysUserService.findById(userId.toString());
    }

    public SysUser querySysUserById(String token, String userId) {
        // The token is not checked; the user is looked up by id alone.
        return sysUserService.findById(userId);
    }

    public List<SysMenu> queryUserMenuTreeByTokenAndSystem(String token, int systemId) {
        SysUser user = querySysUserByToken(token);
        if (user == null) {
            // Unlike querySysUserByToken, an invalid token throws here rather than returning null.
            throw new IllegalStateException("无效token或token已过期");
        }
        return queryUserMenuTreeByAdminAndSystem(user, systemId);
    }

    public List<SysMenu> queryUserMenuTreeByAdminAndSystem(SysUser user, int systemId) {
        return SysMenuService.buildTree(sysMenuRepository.findValidByUserAndSystem(user.getId(), String.valueOf(systemId)));
    }

    public List<SysMenu> queryAllValidMenusTree() {
        // Menus with valid 1 arrive ordered by level then sort, and buildTree keeps that order
        // among siblings.
        return SysMenuService.buildTree(sysMenuRepository.findByValidOrderByLevelAscSortAsc(1));
    }
}
