/*
 * Defines the primary shared task executor, taking pool sizes, queue capacity and idle keep-alive
 * from ConfigConstant.SysConfig.
 */
package com.garralin.stxf.config;

import com.garralin.onemap.zbph.constant.base.ConfigConstant;

import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class ThreadPoolConfig {

    /**
     * 公共线程池
     * @return ThreadPoolTaskExecutor
     */
    @Primary
    @Bean
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {

        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();

        executor.setCorePoolSize(ConfigConstant.SysConfig.ThreadPool_CorePoolSize);

        executor.setMaxPoolSize(ConfigConstant.SysConfig.ThreadPool_MaxPoolSize);

        // A task takes a free core thread, else waits in the queue, and extra threads start only
        // once the queue is full; e.g. core 5, queue 10, max 20 admits 30 concurrent tasks.
        executor.setQueueCapacity(ConfigConstant.SysConfig.ThreadPool_QueueCapacity);

        executor.setKeepAliveSeconds(ConfigConstant.SysConfig.ThreadPool_KeepAliveSeconds);

        // On shutdown, running and queued tasks are allowed to finish instead of being
        // interrupted.
        executor.setWaitForTasksToCompleteOnShutdown(true);

        executor.setThreadNamePrefix("taskManage-");

        // Past that limit, submission throws rather than blocking or running on the caller's
        // thread.
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());

        executor.initialize();

        return executor;
    }
}
