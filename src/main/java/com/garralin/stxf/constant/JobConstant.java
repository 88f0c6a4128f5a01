/*
 * Defines two string constants whose existing comments tie them to Redis databases used by jobs.
 */
package com.garralin.stxf.constant;

public class JobConstant {

    /** redis中规划库数据库名称 */
    public static final String JOB_REDIS_RJCGANALY_WEB = "JOB_REDIS_RJCGANALY_WEB_ID";

    /** redis中数据库名称 */
    public static final String JOB_REDIS_RJCGANALYSTATE_WEB = "JOB_REDIS_RJCGANALYSTATE_WEB_ID";
}
