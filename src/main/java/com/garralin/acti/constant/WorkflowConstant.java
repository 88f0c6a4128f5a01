/*
 * Holds string constants for the workflow layer: process-definition keys, plus names for user-id
 * list variables and check variables. WorkflowService.getVariables accepts the jhk, fhk, zbtr and
 * zbtc keys as literals. It throws for the rcjg key, which it does not list.
 */
package com.garralin.acti.constant;

public class WorkflowConstant {
    public static final String WF_PROJECT_JHK = "myProcess_jhk";
    public static final String WF_PROJECT_FHK = "myProcess_fhk";
    public static final String WF_PROJECT_RCJG = "myProcess_rcjg";
    public static final String WF_PROJECT_ZBTR = "myProcess_zbtr";
    public static final String WF_PROJECT_ZBTC = "myProcess_zbtc";
    public static final String WF_ZBTR_FIRST_USERIDS = "firstInstallUserIds";
    public static final String WF_ZBTR_PROVINCE_USERIDS = "provinceUserIds";
    public static final String WF_ZBTR_FILE_USERIDS = "fileUserIds";
    public static final String WF_ZBTR_PAY_USERIDS = "payUserIds";
    public static final String WF_GETWAY_FIRST = "firstCheck";
    public static final String WF_GETWAY_PROVINCE = "provinceCheck";
}
