/*
 * Gives lookup access to configuration entries, which link into a tree by code and pcode.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKConfigDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ZBKConfigDetailRepository extends JpaRepository<ZBKConfigDetail, String>, JpaSpecificationExecutor<ZBKConfigDetail> {
    /**
     * Returns null when no entry has this code. If codes repeat, only one of them comes back.
     */
    ZBKConfigDetail findFirstByCode(String code);

    /** 配置树的根（配置类型） */
    List<ZBKConfigDetail> findByPcodeIsNullOrderBySortAsc();
}
