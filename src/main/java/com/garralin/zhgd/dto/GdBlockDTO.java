/*
 * Carries one land block's attributes and its WKT polygon. Lombok @Data generates accessors,
 * equals, hashCode and toString, and Serializable permits Java serialization.
 */
package com.garralin.zhgd.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class GdBlockDTO implements Serializable  {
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
    //预留字段
    private String yuliu;
    //图斑类型
    private String tblx;
    //地类编码
    private String dlbm;
    /**
     * Boxed Double, like the next field, so each stays null until set.
     */
    private Double gzqpjzldb;
    private Double gzhpjzldb;
    /** WKT面要素*/
    private String wkt;
}
