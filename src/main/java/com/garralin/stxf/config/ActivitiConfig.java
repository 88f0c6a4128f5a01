/*
 * Builds the Activiti process engine on the application's own DataSource and transaction manager.
 * It then exposes the engine's repository, runtime, task and history services as Spring beans that
 * other components can inject. The factory bean creates the engine from the configuration bean,
 * and each service bean is taken from that one engine. Jackson is told to write task entities
 * through the Task interface. An interceptor sets and clears the engine's authenticated user
 * around each /workflow request.
 */
package com.garralin.stxf.config;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.impl.history.HistoryLevel;
import org.activiti.engine.impl.identity.Authentication;
import org.activiti.engine.impl.persistence.entity.TaskEntityImpl;
import org.activiti.engine.task.Task;
import org.activiti.spring.ProcessEngineFactoryBean;
import org.activiti.spring.SpringProcessEngineConfiguration;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Activiti 6 流程引擎：用程序的数据源与事务，表由引擎自建（databaseSchemaUpdate），
 * classpath:processes/*.bpmn20.xml 的流程定义启动时部署（每个文件一个部署，内容不变不重复部署）。
 * /workflow/** 请求中当前用户为流程的认证用户（启动人记为 applyUserId）。
 */
@Configuration
public class ActivitiConfig implements WebMvcConfigurer {

    @Bean
    public SpringProcessEngineConfiguration processEngineConfiguration(DataSource dataSource, PlatformTransactionManager transactionManager) throws IOException {
        SpringProcessEngineConfiguration config = new SpringProcessEngineConfiguration();
        config.setDataSource(dataSource);
        config.setTransactionManager(transactionManager);
        // Creates missing tables and upgrades existing ones when the engine starts.
        config.setDatabaseSchemaUpdate(SpringProcessEngineConfiguration.DB_SCHEMA_UPDATE_TRUE);
        // AUDIT history keeps finished instances and tasks queryable through HistoryService;
        // per-change variable history needs FULL.
        config.setHistoryLevel(HistoryLevel.AUDIT);
        // No async executor runs, so timers and asynchronous continuations in the process
        // definitions are not executed by this engine.
        config.setAsyncExecutorActivate(false);
        // No diagram images are generated during deployment.
        config.setCreateDiagramOnDeploy(false);
        config.setDeploymentMode("single-resource");
        // 资源名为 processes/文件名（与 /workflow/deploy.do 的 classpathResource 同），不随 jar 或目录而变
        DefaultResourceLoader loader = new DefaultResourceLoader();
        config.setDeploymentResources(Arrays.stream(new PathMatchingResourcePatternResolver().getResources("classpath*:processes/*.bpmn20.xml"))
                .map(r -> loader.getResource("processes/" + r.getFilename())).toArray(Resource[]::new));
        return config;
    }

    @Bean
    public ProcessEngineFactoryBean processEngine(SpringProcessEngineConfiguration processEngineConfiguration) {
        ProcessEngineFactoryBean factory = new ProcessEngineFactoryBean();
        // The factory bean builds the engine from this configuration, and the service beans below
        // receive that engine.
        factory.setProcessEngineConfiguration(processEngineConfiguration);
        return factory;
    }

    @Bean
    public RepositoryService repositoryService(ProcessEngine processEngine) {
        return processEngine.getRepositoryService();
    }

    @Bean
    public RuntimeService runtimeService(ProcessEngine processEngine) {
        return processEngine.getRuntimeService();
    }

    @Bean
    public TaskService taskService(ProcessEngine processEngine) {
        return processEngine.getTaskService();
    }

    @Bean
    public HistoryService historyService(ProcessEngine processEngine) {
        return processEngine.getHistoryService();
    }

    /** 任务按 Task 接口的属性写出 JSON（实体的其余属性要在引擎命令中懒加载） */
    @Bean
    public Jackson2ObjectMapperBuilderCustomizer taskJson() {
        // The mixIn makes Jackson serialise TaskEntityImpl as the Task interface, so only that
        // interface's getters are written.
        return builder -> builder.mixIn(TaskEntityImpl.class, TaskJson.class);
    }

    /**
     * This empty interface exists only to carry the JsonSerialize(as = Task.class) annotation onto
     * the entity.
     */
    @JsonSerialize(as = Task.class)
    interface TaskJson {
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
                SysUser user = SysUserUtil.getSysUser(request);
                // Authentication keeps the id in a thread-local that the engine reads; a request
                // with no user sets null, and returning true never blocks the request.
                Authentication.setAuthenticatedUserId(user == null ? null : user.getId());
                return true;
            }

            @Override
            public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
                // Clears the thread-local so a pooled thread does not carry this user into its
                // next request.
                Authentication.setAuthenticatedUserId(null);
            }
        }).addPathPatterns("/workflow/**");
    }
}
