/*
 * Handles local login. Captchas live in Redis for five minutes, and credentials are checked
 * against stored users. A successful login writes a token key pair into Redis and answers with the
 * user, region code and menu tree. Token refresh issues a new token without checking a password,
 * and logout deletes both keys. The UIS login also uses createToken to store its tokens locally.
 */
package com.garralin.onemap.core.service.system;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.dto.MyLoginResponse;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * 本地登录：验证码、令牌（Redis 中 token -> 用户 id，token:token -> 用户;用户id;密码;到期毫秒）与登出
 */
@Service
public class LoginService {
    private static final String CAPTCHA_KEY = "captcha:";

    @Value("${token.expire}")
    private Integer tokenExpire;
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;
    @Autowired
    private SysUserService sysUserService;
    @Autowired
    private MyTokenService myTokenService;

    public void storeCaptcha(String uuid, String captcha) {
        redisTemplate.opsForValue().set(CAPTCHA_KEY + uuid, captcha, 5, TimeUnit.MINUTES);
    }

    public String queryCaptcha(String uuid) {
        Object captcha = redisTemplate.opsForValue().get(CAPTCHA_KEY + uuid);
        // Returns null once the entry has expired or if it was never stored; checkLogin treats
        // that as a wrong captcha.
        return captcha == null ? null : captcha.toString();
    }

    public MyLoginResponse checkLogin(String username, String password, String captcha, String code) {
        // A null stored captcha fails, and the match ignores letter case.
        if (captcha == null || !captcha.equalsIgnoreCase(code)) {
            return MyLoginResponse.failure("验证码错误");
        }
        SysUser user = sysUserService.findByUsername(username);
        // An unknown user and a wrong password give the same message.
        if (user == null || !user.getPassword().equals(password)) {
            return MyLoginResponse.failure("用户名或密码错误");
        }
        return loginResponse(user, createToken(user, null, null));
    }

    public MyLoginResponse freshToken(String username) {
        SysUser user = sysUserService.findByUsername(username);
        if (user == null) {
            return MyLoginResponse.failure("用户不存在");
        }
        return loginResponse(user, createToken(user, null, null));
    }

    public void logOut(String token) {
        // Both keys written by createToken are removed; deleting a key that no longer exists has
        // no effect.
        redisTemplate.delete(token);
        redisTemplate.delete("token:" + token);
    }

    public MyLoginResponse queryUserMenusByToken(String token, int systemId) {
        SysUser user = myTokenService.querySysUserByToken(token);
        if (user == null) {
            return MyLoginResponse.failure("无效token或token已过期");
        }
        return loginResponse(user, token);
    }

    /** 按用户名取用户（用于以 admin 身份取菜单） */
    public SysUser adminLogin(String name) {
        return sysUserService.findByUsername(name);
    }

    /** 写入令牌（token 为 null 时新生成）；extra 为附加的第五段（如 UIS 到期时间），可为 null */
    public String createToken(SysUser user, String token, String extra) {
        // A new token is a random UUID with its dashes removed, which gives 32 hex characters.
        token = token == null ? UUID.randomUUID().toString().replace("-", "") : token;
        // A null tokenExpire gives 2 hours. The long literals keep the product in long, so 2 hours
        // adds 7,200,000 ms.
        int hours = tokenExpire == null ? 2 : tokenExpire;
        long expireTime = System.currentTimeMillis() + hours * 3600L * 1000L;
        String info = user.getUsername() + ";" + user.getId() + ";" + user.getPassword() + ";" + expireTime
                + (extra == null ? "" : ";" + extra);
        // Both keys get the same lifetime, so the id lookup and the info entry expire together.
        redisTemplate.opsForValue().set(token, user.getId(), hours, TimeUnit.HOURS);
        redisTemplate.opsForValue().set("token:" + token, info, hours, TimeUnit.HOURS);
        return token;
    }

    public MyLoginResponse loginResponse(SysUser user, String token) {
        MyLoginResponse response = new MyLoginResponse();
        response.setToken(token);
        response.setUser(user);
        response.setRegionCode(user.getXzqdm());
        // Menus are always those of system 1.
        response.setMenus(myTokenService.queryUserMenuTreeByAdminAndSystem(user, 1));
        return response;
    }
}
