/*
 * Creates yzfx analysis tasks from a block list through BaseTaskManageService.submit. It links
 * each project in the blocks to the new task through a VerifyTask row keyed by project and
 * service. BaseTaskManageService later updates those rows and publishes StateChanged as the task
 * moves on, and uses each block's pid to find which projects failed the area check.
 */
package com.garralin.onemap.zbph.service.base;

import com.alibaba.fastjson.JSON;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.VerifyTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** 数据核验：图斑送分析服务做压占分析 */
@Service
public class DataVerifyTaskService {
    /** 压占分析任务的类型；分析服务以 callBack2.do 回报这类任务 */
    public static final String TYPE = "yzfx";

    /**
     * 核验任务 taskId 的状态（BaseTaskManage.STATES 的下标）与规则核验状态变了，以它核验的项目（VerifyTask）已更新；
     * ruleErrorIds 为面积不符的图斑编号
     */
    @lombok.Value
    public static class StateChanged {
        /**
         * The task whose linked VerifyTask rows were updated.
         */
        String taskId;
        /**
         * An index into BaseTaskManage.STATES.
         */
        int status;
        /**
         * 1 or 2 when the task finished with a result; null otherwise.
         */
        Integer ruleStatus;
        List<String> ruleErrorIds;
    }

    @Autowired
    private BaseTaskManageService baseTaskManageService;
    @Autowired
    private VerifyTaskDao verifyTaskDao;

    /**
     * 建压占分析任务（等待，由定时任务送分析服务 serviceName，params 为分析参数，如 areaType），答该任务；其 id 用于
     * /zbph/task/detail.json 与 download.do。图斑带 pid（项目 id）的，每个项目记下这次核验（VerifyTask：type 为
     * serviceName，status 随任务状态，完成时 ruleStatus 为申报面积核验的结果）。
     */
    @Transactional(rollbackFor = Exception.class)
    public BaseTaskManage createYzfx(List<TaskBlockDTO> blocks, HashMap<String, Object> params, String serviceName) throws IOException {
        if (blocks == null || blocks.isEmpty()) {
            throw new IllegalArgumentException("没有要核验的图斑");
        }
        // A copy, so the caller's params map is left as given.
        Map<String, Object> p = new HashMap<>(params);
        p.put("type", TYPE);
        p.put("name", "压占分析");
        p.put("serviceName", serviceName);
        // Blocks are stored with their pid. When the task ends, this lets failed block ids map
        // back to projects.
        p.put("blocks", JSON.toJSON(blocks));
        // Goes through submit with no user and no file; submit's blocks check is still met because
        // the list is non-empty.
        BaseTaskManage task = baseTaskManageService.submit(p, null, null);
        // One row per distinct non-null pid. An existing row for the same pid and service is
        // reused and pointed at this task, so only the latest task for that pair updates it.
        blocks.stream().map(TaskBlockDTO::getPid).filter(Objects::nonNull).distinct().forEach(pid -> {
            VerifyTask v = Optional.ofNullable(verifyTaskDao.findByPidAndType(pid, serviceName)).orElseGet(VerifyTask::new);
            v.setPid(pid);
            v.setType(serviceName);
            v.setTaskId(task.getId());
            // Reset to waiting with no rule result until this task ends.
            v.setStatus(BaseTaskManage.STATES.indexOf(BaseTaskManage.WAITING));
            v.setRuleStatus(null);
            verifyTaskDao.save(v);
        });
        return task;
    }
}
