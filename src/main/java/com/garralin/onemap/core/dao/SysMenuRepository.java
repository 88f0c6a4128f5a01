/*
 * Repository for menus. It returns the valid menus a user reaches in one system through the
 * user-role and role-menu link tables, where distinct keeps a menu reached through several roles
 * once, and it returns all menus with a given valid flag.
 */
package com.garralin.onemap.core.dao;

import com.garralin.onemap.core.domain.system.SysMenu;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface SysMenuRepository extends CrudRepository<SysMenu, String>, JpaSpecificationExecutor<SysMenu> {

    /** 用户各角色的有效菜单 */
    @Query(value = "select distinct m.* from tb_sys_menu m join tb_sys_role_menu rm on rm.f_menu_id = m.f_id "
            + "join tb_sys_user_role ur on ur.f_role_id = rm.f_role_id "
            + "where ur.f_user_id = ?1 and m.f_system_id = ?2 and m.f_valid = 1 order by m.f_level, m.f_sort", nativeQuery = true)
    List<SysMenu> findValidByUserAndSystem(String userId, String systemId);

    /**
     * Sorted by level first, so every level-1 menu comes before any level-2 menu.
     */
    List<SysMenu> findByValidOrderByLevelAscSortAsc(Integer valid);
}
