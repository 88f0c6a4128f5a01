package com.garralin.stxf.vo;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 评审Vo
 */
@Data
public class ReviewVo {
    //  评审基础信息
    private Object reviewBase;
    //  评审流程列表
    private List<Object> reviewProcessList=new ArrayList<Object>();
}
