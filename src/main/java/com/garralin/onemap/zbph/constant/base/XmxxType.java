/*
 * Names the two project-information categories; each public type field holds the same text as its
 * constant name.
 */
package com.garralin.onemap.zbph.constant.base;

/** 项目信息类别：立项（计划库项目）、验收（复核库项目） */
public enum XmxxType {
    LX("LX"), YS("YS");

    public final String type;

    XmxxType(String type) {
        this.type = type;
    }
}
