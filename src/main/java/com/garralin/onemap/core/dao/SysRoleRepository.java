/*
 * Repository for roles, with a query that returns full SysRole rows for one user through the
 * user-role link table.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.system.SysRole;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface SysRoleRepository extends CrudRepository<SysRole, String>, JpaSpecificationExecutor<SysRole> {

    /**
     * An unknown user id gives an empty list.
     */
    @Query(value = "select r.* from tb_sys_role r join tb_sys_user_role ur on ur.f_role_id = r.f_id where ur.f_user_id = ?1", nativeQuery = true)
    List<SysRole> findByUserId(String userId);
}
