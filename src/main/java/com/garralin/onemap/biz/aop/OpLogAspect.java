/*
 * Around each method that carries @OpLog, reads the current user from the servlet request, runs
 * the method, and then saves one SysOpLog row with the annotation's values, the user and the
 * current time. If the method throws, the exception passes through and no row is saved.
 */
package com.garralin.onemap.biz.aop;

import com.garralin.onemap.core.dao.SysOpLogRepository;
import com.garralin.onemap.core.domain.system.SysOpLog;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 记录 @OpLog 接口的每次调用：名称、类型、用户与时间
 */
@Aspect
@Component
public class OpLogAspect {
    @Autowired
    private SysOpLogRepository sysOpLogRepository;

    @Around("@annotation(opLog)")
    public Object record(ProceedingJoinPoint point, OpLog opLog) throws Throwable {
        // Needs a request bound to the thread; currentRequestAttributes throws when called outside
        // a request.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        // Read before proceed, so the log shows who was signed in when the call began.
        SysUser user = SysUserUtil.getSysUser(request);
        Object result = point.proceed();
        SysOpLog log = new SysOpLog();
        log.setName(opLog.name());
        log.setDetail(opLog.detail());
        log.setOpType(opLog.opType().name());
        log.setSystemId(opLog.systemId().name());
        log.setUserId(user == null ? null : user.getId());
        // With no user, the name comes from the request parameter username, which is null when
        // that parameter is absent.
        log.setUsername(user == null ? request.getParameter("username") : user.getUsername());
        log.setOpTime(new Date());
        sysOpLogRepository.save(log);
        return result;
    }
}
