/*
 * Loads application-project.properties from the classpath root once, when the class is first
 * initialised, and exposes selected entries as static constants in SysConfig. Each constant falls
 * back to a built-in default when its key is absent. A missing file yields only defaults, while a
 * read failure aborts initialisation.
 */
package com.garralin.onemap.zbph.constant.base;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 系统常量，取自 application-project.properties
 */
public class ConfigConstant {
    private static final Properties SETTINGS = new Properties();

    static {
        // The file is read as UTF-8 so non-ASCII values survive; a null stream means the file is
        // absent, and every constant below then takes its default.
        try (InputStream in = ConfigConstant.class.getResourceAsStream("/application-project.properties")) {
            if (in != null) {
                SETTINGS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // A static initialiser cannot throw IOException, so it is wrapped unchecked, and the
            // first use of the class fails with an initialisation error.
            throw new IllegalStateException(e);
        }
    }

    public static class SysConfig {
        /** 系统后端地址 */
        public static final String System_Path = SETTINGS.getProperty("project.systemPath", "http://127.0.0.1:8080");

        public static final String Access_Control_Allow_Origin = SETTINGS.getProperty("project.access.control.allowOrigin", "*");
        public static final String Access_Control_Allow_Methods = SETTINGS.getProperty("project.access.control.allowMethods", "GET,POST,PUT,DELETE,OPTIONS");
        public static final String Access_Control_Max_Age = SETTINGS.getProperty("project.access.control.maxAge", "3600");
        public static final String Access_Control_Allow_Headers = SETTINGS.getProperty("project.access.control.allowHeaders", "*");
        public static final String Access_Control_Allow_Credentials = SETTINGS.getProperty("project.access.control.allowCredentials", "true");

        /**
         * These are parsed when SysConfig initialises; a non-numeric value in the file, such as
         * "four", throws NumberFormatException and SysConfig fails to load.
         */
        public static final int ThreadPool_CorePoolSize = Integer.parseInt(SETTINGS.getProperty("project.threadPool.corePoolSize", "4"));
        public static final int ThreadPool_MaxPoolSize = Integer.parseInt(SETTINGS.getProperty("project.threadPool.maxPoolSize", "8"));
        public static final int ThreadPool_QueueCapacity = Integer.parseInt(SETTINGS.getProperty("project.threadPool.queueCapacity", "100"));
        public static final int ThreadPool_KeepAliveSeconds = Integer.parseInt(SETTINGS.getProperty("project.threadPool.keepAliveSeconds", "60"));
    }
}
