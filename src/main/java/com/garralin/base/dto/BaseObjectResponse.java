/*
 * A success reply that carries one payload object along with the inherited status and message.
 */
package com.garralin.base.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 带数据的应答
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BaseObjectResponse extends BaseResponse {
    private Object data;

    /**
     * The declared return type is BaseResponse, so reading the data back needs a cast. The status
     * keeps its SUCCESS default.
     */
    public static BaseResponse buildSuccessResponse(Object data) {
        BaseObjectResponse response = new BaseObjectResponse();
        response.setData(data);
        return response;
    }
}
