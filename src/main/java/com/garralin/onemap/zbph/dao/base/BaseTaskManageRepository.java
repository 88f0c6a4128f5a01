/*
 * Persists background tasks and moves each one from waiting to running to a final state through
 * conditional updates. Because of these conditions, when several workers, or a callback and a
 * poller, race on the same task, only one of them wins. claim succeeds only on a waiting task and
 * finish only on a running one, so a task must be claimed before it can be finished. The int each
 * update returns is the count of affected rows, which callers check to tell whether they won.
 */
package com.garralin.onemap.zbph.dao.base;

import com.garralin.onemap.zbph.domain.base.BaseTaskManage;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface BaseTaskManageRepository extends JpaRepository<BaseTaskManage, String>, JpaSpecificationExecutor<BaseTaskManage> {

    /**
     * Returns at most twenty tasks in the given state, with the oldest creation time first.
     */
    List<BaseTaskManage> findTop20ByStateOrderByCreateTimeAsc(String state);

    /** 等待的任务改为执行中；答 1 表示本次取到，0 表示已被别处取走 */
    @Transactional
    @Modifying(clearAutomatically = true)
    @Query("update BaseTaskManage t set t.state = 'running', t.startTime = ?2 where t.id = ?1 and t.state = 'waiting'")
    int claim(String id, Date startTime);

    /**
     * Unlike claim and finish, this update ignores the task's state; clearAutomatically clears the
     * persistence context so that later reads see the new swap id.
     */
    @Transactional
    @Modifying(clearAutomatically = true)
    @Query("update BaseTaskManage t set t.swapId = ?2 where t.id = ?1")
    int updateSwapId(String id, String swapId);

    /** 执行中的任务结束（done 或 failed）；答 0 表示任务已不在执行中（已由回调或轮询结束） */
    @Modifying(clearAutomatically = true)
    @Query("update BaseTaskManage t set t.state = ?2, t.result = ?3, t.resultPath = ?4, t.message = ?5, t.endTime = ?6"
            + " where t.id = ?1 and t.state = 'running'")
    int finish(String id, String state, String result, String resultPath, String message, Date endTime);
}
