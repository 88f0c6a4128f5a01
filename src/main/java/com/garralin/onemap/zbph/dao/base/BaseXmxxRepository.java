/*
 * Generic base repository for project tables keyed by string ids. Because of @NoRepositoryBean,
 * Spring Data creates no bean for this interface itself, only for its concrete subinterfaces.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.BaseXmxx;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/** 各模块项目表的仓库 */
@NoRepositoryBean
public interface BaseXmxxRepository<T extends BaseXmxx> extends JpaRepository<T, String>, JpaSpecificationExecutor<T> {
    /**
     * Returns the first row with this project number, or null when there is none; duplicate
     * numbers are not rejected here.
     */
    T findFirstByXmbh(String xmbh);
}
