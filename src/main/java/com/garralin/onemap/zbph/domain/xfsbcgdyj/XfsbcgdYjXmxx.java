package com.garralin.onemap.zbph.domain.xfsbcgdyj;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdYjk;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 预检项目：预检记录（ProjectGdbhCbbcgdYjk，与 gdbh 的 /yjk 共用）连同其最近一次数据核验任务 taskId（/zbph/task/detail.json）。
 * status 0 未检查、1 等待、2 执行中、3 完成、4 失败（即核验任务状态加一）；ruleStatus 0 未检查、1 面积核验通过、2 不通过
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class XfsbcgdYjXmxx extends ProjectGdbhCbbcgdYjk {
    private static final long serialVersionUID = 1L;

    private String taskId;
}
