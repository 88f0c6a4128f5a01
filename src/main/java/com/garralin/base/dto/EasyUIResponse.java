/*
 * A paged table reply: the total row count plus the rows of the current page, on top of the base
 * status and message.
 */
package com.garralin.base.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 分页表格应答：总数与当前页行
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EasyUIResponse extends BaseResponse {
    /**
     * total stays 0 and rows stays null until the caller sets them.
     */
    private long total;
    private List<?> rows;

    public static EasyUIResponse buildSuccessResponse() {
        return new EasyUIResponse();
    }

    public static EasyUIResponse buildFailureResponse(Exception ex) {
        EasyUIResponse response = new EasyUIResponse();
        response.markFailure();
        response.setMessage(ex.getMessage());
        return response;
    }
}
