/*
 * Turns exceptions escaping Spring MVC controllers into failure BaseResponse bodies instead of
 * error pages. Spring picks the handler whose declared type is closest to the thrown exception, so
 * a SQLException gets the fixed database-error message while any other exception passes its own
 * message through.
 */
package com.garralin.stxf.exception;

import com.garralin.base.dto.BaseResponse;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {
    @ExceptionHandler(Exception.class)
    public BaseResponse handler(HttpServletRequest request, HttpServletResponse response, Exception ex){
        return BaseResponse.buildFailureResponse(ex.getMessage());
    }

    @ExceptionHandler(RuntimeException.class)
    public BaseResponse handler(HttpServletRequest request, HttpServletResponse response, RuntimeException ex){
        return BaseResponse.buildFailureResponse(ex.getMessage());
    }

    @ExceptionHandler(SQLException.class)
    public BaseResponse handler(HttpServletRequest request, HttpServletResponse response, SQLException ex){
        // The stack trace goes to standard error, and the message returned below replaces the SQL
        // error text the client would otherwise receive.
        ex.printStackTrace();
        return BaseResponse.buildFailureResponse("数据库执行异常！");
    }
}
