/*
 * Changes a user's password by loading the user, setting the given value unchanged, and saving. An
 * unknown id throws.
 */
package com.garralin.onemap.core.service.system;

import com.garralin.onemap.core.domain.system.SysUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthorityService {
    @Autowired
    private SysUserService sysUserService;

    public void modifyUserPasswd(String userId, String newPwd) {
        SysUser user = sysUserService.findById(userId);
        if (user == null) {
            throw new IllegalArgumentException("用户不存在");
        }
        user.setPassword(newPwd);
        sysUserService.save(user);
    }
}
