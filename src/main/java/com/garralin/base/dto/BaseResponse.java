/*
 * A common reply envelope made of a status string, SUCCESS by default, and an optional message.
 * The static builders return success or failure replies, and subclasses add payload fields.
 */
package com.garralin.base.dto;

import lombok.Data;

/**
 * 通用应答：状态与消息
 */
@Data
public class BaseResponse {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";
    public static final String NOLOGIN = "NOLOGIN";

    /**
     * The SUCCESS default means a new reply counts as a success until markFailure or markNoLogin
     * changes it.
     */
    private String status = SUCCESS;
    private String message;

    public void markFailure() {
        this.status = FAILURE;
    }

    public void markNoLogin() {
        this.status = NOLOGIN;
    }

    public static BaseResponse buildSuccessResponse() {
        return new BaseResponse();
    }

    public static BaseResponse buildSuccessResponse(String message) {
        BaseResponse response = new BaseResponse();
        response.setMessage(message);
        return response;
    }

    public static BaseResponse buildFailureResponse(String message) {
        BaseResponse response = new BaseResponse();
        response.markFailure();
        response.setMessage(message);
        return response;
    }

    /**
     * Only the exception's message is kept. An exception with a null message gives a FAILURE reply
     * whose text is null.
     */
    public static BaseResponse buildFailureResponse(Exception ex) {
        return buildFailureResponse(ex.getMessage());
    }
}
