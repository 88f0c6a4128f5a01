package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.VerifyTask;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 任务
 */
public interface VerifyTaskDao extends CrudRepository<VerifyTask, String>, JpaSpecificationExecutor<VerifyTask> {

    /**
     * -- =====================================================================
     *  -- 功能概述：根据 projectId 找任务
     * -- =====================================================================
     */
    VerifyTask findByPid(String pid);

    /**
     * -- =====================================================================
     *  -- 功能概述：根据 projectId、type 找任务
     * -- =====================================================================
     */
    VerifyTask findByPidAndType(String pid, String type);

    /**
     * -- =====================================================================
     *  -- 功能概述：根据 任务id 更新状态和规则状态
     * -- =====================================================================
     */
    @Modifying
    @Query(" update VerifyTask v set v.status = ?2 , v.ruleStatus =?3 where v.taskId = ?1")
    void updateStatus(String taskId, Integer status, Integer ruleStatus);
    /**
     * -- =====================================================================
     *  -- 功能概述：根据 任务id 更新规则状态
     * -- =====================================================================
     */
    @Modifying
    @Query(" update VerifyTask v set v.ruleStatus = ?2 where v.taskId = ?1")
    void updateRuleStatus(String taskId, Integer ruleStatus);

    /**
     * -- =====================================================================
     *  -- 功能概述：根据 pid 删除任务
     * -- =====================================================================
     */
    @Transactional(rollbackFor = Exception.class)
    void deleteByPid(String pid);

    /**
     * -- =====================================================================
     *  -- 功能概述：根据状态查询任务
     * -- =====================================================================
     */
    List<VerifyTask> findByStatus(Integer status);
}
