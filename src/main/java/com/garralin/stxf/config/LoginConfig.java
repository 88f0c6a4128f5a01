/*
 * Registers one login interceptor on every path and exempts a fixed list of patterns plus any
 * comma-separated patterns from the access.verify.excludePath property. The fixed list covers
 * login and resource routes, static assets by file extension, several export and download
 * endpoints, and the task and file routes.
 */
package com.garralin.stxf.config;

import com.garralin.stxf.interceptor.LoginHandlerInterceptorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 项目登录拦截器配置
 *
 */
@Configuration
public class LoginConfig implements WebMvcConfigurer {

    /**
     * Defaults to an empty string when the property is absent; splitting it then yields one empty
     * entry, which still gets added to the exclusions.
     */
    @Value("${access.verify.excludePath:}")
    private String excludePath;

    /**
     * Static, so it belongs to the class rather than the instance; addInterceptors appends the
     * configured patterns to it before using it as the exclusion list.
     */
    private static ArrayList<String> path = new ArrayList<>(Arrays.asList(
            "/login/**", "/resource/**",
            "/**/*.html", "/**/*.js", "/**/*.css", "/**/*.woff", "/**/*.xls", "/**/*.xlsx", "/**/*.ttf",
            "/sysconfig/findLogo/**",
            "/**/exportShp.do", "/**/exportExcel.do", "/**/downloadQrd.do", "/**/exportExcelByProcessState.do",
            "/**/download.do",
            "/zbph/task/**",
            "/baseFile/**"
    ));

    @Bean
    LoginHandlerInterceptorAdapter getLoginHandlerInterceptorAdapter() {
        return new LoginHandlerInterceptorAdapter();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        InterceptorRegistration registration = registry.addInterceptor(getLoginHandlerInterceptorAdapter());
        registration.addPathPatterns("/**");
        List<String> list = Arrays.asList(excludePath.split(","));
        path.addAll(list);
        registration.excludePathPatterns(path);
    }
}
