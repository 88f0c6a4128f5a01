/*
 * Holds one project-area block's attributes and its WKT polygon. Lombok @Data supplies the
 * accessors, equals, hashCode and toString.
 */
package com.garralin.zhgd.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 项目区块多边形
 */
@Data
public class XmqBlockDTO implements Serializable {
    /**
     * Boxed Integer, so it stays null until set.
     */
    private Integer jzds;
    //地块编号
    private String dkbh;
    //地块名称
    private String dkmc;
    private String txsx;
    //图幅号
    private String tfh;
    //地块用途
    private String dkyt;
    //地块面积
    private Double dkmj;
    //备注
    private String bz;
    /** WKT面要素*/
    private String wkt;
}
