/*
 * Returns the roles assigned to a user by passing the user id to the role repository's query.
 */
package com.garralin.onemap.core.service.system;

import com.garralin.onemap.core.dao.SysRoleRepository;
import com.garralin.onemap.core.domain.system.SysRole;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysRoleService {
    @Autowired
    private SysRoleRepository sysRoleRepository;

    public List<SysRole> findRoleByUserId(String userId) {
        return sysRoleRepository.findByUserId(userId);
    }
}
