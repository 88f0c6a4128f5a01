/*
 * The request body for grouped statistics, read by gatherData.
 */
package com.garralin.base.metadata.vo;

import java.util.LinkedHashMap;
import java.util.List;

import lombok.Data;

/**
 * 分组统计请求：分组字段、统计字段（字段 -> count|sum|max|min|avg）与 filterParam 条件
 */
@Data
public class Gather {
    private List<String> groupFields;
    /**
     * LinkedHashMap keeps the stat columns in request order in the select list.
     */
    private LinkedHashMap<String, String> statFields;
    private String filterParam;
}
