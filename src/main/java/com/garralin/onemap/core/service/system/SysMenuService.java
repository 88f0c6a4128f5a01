/*
 * Loads menus by filter and sort strings and links them into trees. buildTree is static and shared
 * with the token and UIS services.
 */
package com.garralin.onemap.core.service.system;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.core.dao.SysMenuRepository;
import com.garralin.onemap.core.domain.system.SysMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysMenuService {
    @Autowired
    private SysMenuRepository sysMenuRepository;

    public List<SysMenu> queryTreeByFilter(String filterParam, String sortParam) {
        return buildTree(sysMenuRepository.findAll(FilterParamParser.toSpecification(filterParam),
                FilterParamParser.toSort(sortParam)));
    }

    /** 按 parentId 组成树，保持给定顺序；父菜单不在列表中的为根 */
    public static List<SysMenu> buildTree(List<SysMenu> menus) {
        // A linked map keeps input order for roots and children. A repeated id keeps its first
        // position but holds the later menu.
        Map<String, SysMenu> byId = new LinkedHashMap<>();
        menus.forEach(m -> {
            m.setChildren(new ArrayList<>());
            byId.put(m.getId(), m);
        });
        List<SysMenu> roots = new ArrayList<>();
        for (SysMenu m : byId.values()) {
            // Children are attached while iterating, so a parent listed after its child still
            // receives it.
            SysMenu parent = m.getParentId() == null ? null : byId.get(m.getParentId());
            if (parent == null) {
                roots.add(m);
            } else {
                parent.getChildren().add(m);
            }
        }
        return roots;
    }
}
