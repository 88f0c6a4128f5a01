/*
 * Servlet filter that sets cross-origin headers on each response it sees and then passes the
 * request on unchanged. Every header value is read from static fields of ConfigConstant.SysConfig,
 * so the policy is changed there, not here.
 */
package com.garralin.stxf.config;

import com.garralin.onemap.zbph.constant.base.ConfigConstant;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class CorsFilter implements Filter {
    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
        // The cast assumes an HTTP container; a non-HTTP response would throw ClassCastException.
        HttpServletResponse response = (HttpServletResponse) res;
        response.setHeader("Access-Control-Allow-Origin", ConfigConstant.SysConfig.Access_Control_Allow_Origin);
        response.setHeader("Access-Control-Allow-Methods", ConfigConstant.SysConfig.Access_Control_Allow_Methods);
        response.setHeader("Access-Control-Max-Age", ConfigConstant.SysConfig.Access_Control_Max_Age);
        response.setHeader("Access-Control-Allow-Headers", ConfigConstant.SysConfig.Access_Control_Allow_Headers);
        response.setHeader("Access-Control-Allow-Credentials", ConfigConstant.SysConfig.Access_Control_Allow_Credentials);

        // Headers are set before the chain runs so they exist before any handler commits the
        // response; preflight OPTIONS requests also continue down the chain.
        chain.doFilter(req, res);
    }
}
