/*
 * Marks a method whose calls OpLogAspect records; its values are copied into each saved log row,
 * with enum values stored by name.
 */
package com.garralin.onemap.biz.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 记录操作日志的接口
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OpLog {
    String name();

    String detail() default "";

    OpType opType();

    SystemType systemId() default SystemType.menhu;

    enum OpType { login, loginout, update }

    enum SystemType { menhu }
}
