/*
 * Runs once after the Spring context has started. It starts the scheduled tasks through the task
 * management service, then prints the configured backend address to standard output.
 */
package com.garralin.stxf.config;

import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class ApplicationRunnerImpl implements ApplicationRunner {
    @Autowired
    private BaseTaskManageService baseTaskManageService;

    /**
     * 项目启动后执行的方法
     */
    public void run(ApplicationArguments args) throws Exception {
        //启动定时任务
        baseTaskManageService.startTasks();

        // Reached only if startTasks returns normally; an exception there propagates out of run
        // and fails startup.
        System.out.println("当前系统后端地址为：" + ConfigConstant.SysConfig.System_Path);
    }
}
