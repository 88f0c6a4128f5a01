/*
 * Region list response: the base response fields plus a total count and a results list that starts
 * as an empty list.
 */
package com.garralin.onemap.core.dto;

import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.Region;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 区划列表应答
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RegionResponse extends BaseResponse {
    private int totalCount;
    private List<Region> results = new ArrayList<>();
}
