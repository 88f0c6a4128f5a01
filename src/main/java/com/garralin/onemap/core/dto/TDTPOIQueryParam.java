package com.garralin.onemap.core.dto;

import lombok.Data;

/**
 * 天地图地名搜索参数（postStr 的字段）
 */
@Data
public class TDTPOIQueryParam {
    private String keyWord;
    /** 查询范围 minx,miny,maxx,maxy */
    private String mapBound;
    private String level;
    private String queryType;
    /** 行政区划代码，156 加区划代码 */
    private String specifyAdminCode;
    /** 起始记录序号，从 0 起 */
    private String start;
    private String count;
}
