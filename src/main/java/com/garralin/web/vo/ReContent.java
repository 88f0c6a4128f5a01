/*
 * Response wrapper with Lombok accessors; the two factories build the success shape and the
 * failure shape.
 */
package com.garralin.web.vo;

import lombok.Data;

/**
 * 接口返回内容
 */
@Data
public class ReContent {
    private boolean success;
    private String message;
    private Object data;

    public static ReContent succ(Object data) {
        ReContent content = new ReContent();
        content.setSuccess(true);
        content.setData(data);
        return content;
    }

    /**
     * success stays false by default, and data stays null.
     */
    public static ReContent fail(String message) {
        ReContent content = new ReContent();
        content.setMessage(message);
        return content;
    }
}
