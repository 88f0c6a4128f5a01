/*
 * Resolves the user of the current request by token through the MyTokenService bean.
 */
package com.garralin.onemap.core.support.http;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.system.MyTokenService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 当前请求的用户：令牌取自参数 token 或请求头 access_token
 */
public class SysUserUtil {

    public static SysUser getSysUser(HttpServletRequest request) {
        String token = request.getParameter("token");
        // The header is read only when the parameter is missing or blank.
        if (StringUtils.isBlank(token)) {
            token = request.getHeader("access_token");
        }
        // The bean is fetched from the servlet's web context on each call, and this throws if no
        // context is registered.
        return WebApplicationContextUtils.getRequiredWebApplicationContext(request.getServletContext())
                .getBean(MyTokenService.class).querySysUserByToken(token);
    }
}
