/*
 * Looks up users by id or username and saves them through the user repository. findById treats a
 * null id as no user instead of querying.
 */
package com.garralin.onemap.core.service.system;

import com.garralin.onemap.core.dao.SysUserRepository;
import com.garralin.onemap.core.domain.system.SysUser;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysUserService {
    @Autowired
    private SysUserRepository sysUserRepository;

    public SysUser findById(String id) {
        return id == null ? null : sysUserRepository.findById(id).orElse(null);
    }

    public SysUser findByUsername(String username) {
        return sysUserRepository.findByUsername(username);
    }

    public SysUser save(SysUser user) {
        return sysUserRepository.save(user);
    }
}
