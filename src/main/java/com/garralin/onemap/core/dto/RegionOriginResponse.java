/*
 * Reply that adds a single Region to the fields of BaseResponse.
 */
package com.garralin.onemap.core.dto;

import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.Region;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 包含某点的区划
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class RegionOriginResponse extends BaseResponse {
    private Region region;
}
