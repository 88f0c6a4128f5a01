/*
 * Login reply that adds the token, user, region code and menu list to BaseResponse.
 */
package com.garralin.onemap.core.dto;

import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.system.SysMenu;
import com.garralin.onemap.core.domain.system.SysUser;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 登录应答：令牌、用户、所属行政区与菜单
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MyLoginResponse extends BaseResponse {
    private String token;
    private String regionCode;
    private SysUser user;
    private List<SysMenu> menus;

    /**
     * Builds an empty reply marked as failed, with the message; token, user, region and menus stay
     * null.
     */
    public static MyLoginResponse failure(String message) {
        MyLoginResponse response = new MyLoginResponse();
        response.markFailure();
        response.setMessage(message);
        return response;
    }
}
