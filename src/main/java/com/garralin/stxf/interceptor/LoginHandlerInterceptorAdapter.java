/*
 * Guards Spring MVC requests by checking the access_token header before the handler runs; on
 * rejection it writes a JSON no-login body and returns false. With SSO off it reads a
 * semicolon-joined record kept in Redis under "token:" plus the token. When under 30 minutes
 * remain it extends that record's expiry, and it can re-verify the token with a UIS service. With
 * SSO on it lets a token through while its Redis TTL exceeds refreshTime; otherwise it refreshes
 * or queries the SSO server, and setUserCache rewrites both Redis keys. A request with no token is
 * rejected only when access verification is enabled.
 */
package com.garralin.stxf.interceptor;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.dao.SysConfigRepository;
import com.garralin.onemap.core.support.HttpConnectionUtil;
import com.garralin.sso.client.listener.LogoutListener;
import com.garralin.sso.client.rpc.Result;
import com.garralin.sso.client.rpc.RpcAccessToken;
import com.garralin.sso.client.rpc.SsoUser;
import com.garralin.sso.client.session.SessionMappingStorage;
import com.garralin.sso.client.util.Oauth2Utils;
import com.garralin.sso.client.util.SessionUtils;
import com.garralin.stxf.constant.AuthContext;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class LoginHandlerInterceptorAdapter extends HandlerInterceptorAdapter {
    Logger logger= LoggerFactory.getLogger(this.getClass());

    /**
     * Filled lazily from LogoutListener and read only through getSessionMappingStorage.
     */
    private SessionMappingStorage sessionMappingStorage;

    @Value("${sso.server.url}")
    private String serverUrl;
    @Value("${sso.app.id}")
    private String appId;
    @Value("${token.expire}")
    private Integer tokenExpire;
    @Value("${sso.enable}")
    private boolean ssoEnable;
    /**
     * When true and a cached token object exists, an SSO token near expiry is renewed with its
     * refresh token instead of being queried.
     */
    @Value("${sso.refresh.token:false}")
    private boolean refresh;
    /**
     * Seconds of remaining Redis TTL at or below which an SSO token is checked again with the
     * server; the default is 300.
     */
    @Value("${sso.refresh.time:300}")
    private int refreshTime;

    /**
     * When true, a request without an access_token header is rejected at the end of preHandle.
     */
    @Value("${access.verify.enable:true}")
    private Boolean enable;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Autowired
    private SysConfigRepository sysConfigDao;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The base adapter returns true; that value is kept as the result for requests that get
        // past every check below without returning early.
        boolean flag = super.preHandle(request, response, handler);

        String accessToken = request.getHeader(AuthContext.AUTH_HEADER_NAME);
        // A URI containing "logout" skips all token checks and meets only the blank-token rule
        // further down.
        if(StringUtils.isNotBlank(accessToken)
                && request.getRequestURI().indexOf("logout")==-1) {
            // Remaining TTL in seconds of the key named by the raw token; Redis reports a negative
            // value for a missing key, which sends the SSO branch to the refresh or query path.
            Long expire = redisTemplate.getExpire(accessToken);
            Object info = redisTemplate.boundValueOps(accessToken).get();
            // Only a JSONObject value, as written by setUserCache, counts; any other value leaves
            // tokenInfo null and disables the refresh path.
            JSONObject tokenInfo = info instanceof JSONObject ? (JSONObject) info : null;
            if(!ssoEnable){
                // The record has the layout user;userId;pwd;expiryMillis, with an optional fifth
                // field for the UIS expiry.
                String key = "token:"+accessToken;
                Object stored = redisTemplate.opsForValue().get(key);
                if (stored == null) {
                    markLoginResponse(response);
                    return false;
                }
                String value = stored.toString();
                if(value != null && value.length() > 0) {
                    String[] fields = value.split(";");
                    String user = fields[0];
                    String userId = fields[1];
                    String pwd = fields[2];
                    long currentTime = System.currentTimeMillis();
                    // 时间戳
                    long expireTime = Convert.toLong(fields[3], currentTime + 900000L);
                    long uisExpireTime = 0;
                    if (fields.length == 5) {
                        //集成UIS验证token 是否有效
                        uisExpireTime = Convert.toLong(fields[4], currentTime + 900000L);
                    }
                    // token有效期默认为2小时，从配置文件读取
                    int expireHours = tokenExpire == null ? 2 : tokenExpire;
                    // currentTime + tokenExpire 当前时间戳+有效期小时数换算毫秒数
                    long newExpireTime = currentTime + expireHours * 3600L * 1000L;
                    //更新正常的token信息中的到期时间
                    String newValue = user + ";" + userId + ";" + pwd + ";" + newExpireTime;
                    //判断剩余时间小于30分钟 ，刷新
                    if (expireTime > currentTime && (expireTime - currentTime) < 1800000L) {
                        // Both the raw-token key and the "token:" record get the same TTL in
                        // hours.
                        redisTemplate.opsForValue().set(accessToken, userId, expireHours, TimeUnit.HOURS);
                        redisTemplate.opsForValue().set(key, newValue, expireHours, TimeUnit.HOURS);
                    }
                    // Re-verification runs when a fifth field exists and its UIS expiry is already
                    // past or less than 30 minutes away.
                    if (uisExpireTime > 0 && uisExpireTime < currentTime + 1800000L) {
                        // 访问UIS 检查tokne 有效性
                        String uisVerifyTokenUrl = sysConfigDao.queryByKey("oauth.UISURL").getValue() + "/manager/Oauth/verifyToken/" + accessToken;
                        String result = HttpConnectionUtil.accessUrl(uisVerifyTokenUrl, "");
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String status = jsonObject.getString("status");
                        // Any status other than OK, compared without regard to case, rejects the
                        // request.
                        if (!"OK".equalsIgnoreCase(status)) {
                            markLoginResponse(response);
                            return false;
                        }
                        //更新UIS到期时间，1个小时
                        long newUisExpireTime = currentTime + 3600000L;
                        //用户名+密码+正常token到期时间+UIStoken到期时间
                        newValue += ";" + newUisExpireTime;
                        // This write has no TTL, so Redis clears any expiry the "token:" key had.
                        redisTemplate.opsForValue().set(key, newValue);
                    }
                }
            }else{
                // Example: with the default of 300, a token with 301 seconds left passes without
                // contacting the SSO server.
                if (expire > refreshTime){
                    return true;
                }
                if (refresh && tokenInfo != null) {
                    // The refresh result alone decides the request; a failed refresh returns false
                    // without writing the no-login body.
                    return refreshToken(tokenInfo.getString("refreshToken"));
                }
                // The SSO server validates the token, and a successful answer also refills the
                // Redis cache through setUserCache.
                Result<RpcAccessToken> queryResult = queryAccessToken(accessToken, request);
                if(queryResult == null || !queryResult.isSuccess() || queryResult.getData() == null) {
                    markLoginResponse(response);
                    return false;
                }
                return true;
            }
        }

        // This point is reached by non-SSO tokens that passed, by logout URIs and by requests with
        // no token.
        if(enable && StringUtils.isBlank(accessToken)) {
            markLoginResponse(response);
            return false;
        }
        return flag;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {

    }

    @Override
    public void afterConcurrentHandlingStarted(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

    }

    /**
     * 标记token无效
     *
     * @param response
     */
    private void markLoginResponse(HttpServletResponse response) throws IOException {
        // A rejection uses HTTP 200 with a no-login body, so the status code alone does not show
        // that the request was refused.
        response.setStatus(HttpStatus.OK.value());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.setCharacterEncoding("UTF-8");
        response.setHeader(HttpHeaders.CACHE_CONTROL, "no-cache, must-revalidate");
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.markNoLogin();
        baseResponse.setMessage("无效token或token已过期");
        // Null string fields are written as empty strings in the JSON.
        String jsonResult = JSON.toJSONString(baseResponse, SerializerFeature.WriteNullStringAsEmpty);
        response.getWriter().write(jsonResult);
    }

    /**
     * 检验访问令牌
     */
    private Result<RpcAccessToken> queryAccessToken(String accessToken,HttpServletRequest request) {
        // The server result comes back unchanged; only a successful result is cached.
        Result<RpcAccessToken> result = Oauth2Utils.queryAccessToken(serverUrl, accessToken);
        if (result == null || !result.isSuccess()) {
            return result;
        }
        setUserCache(result.getData());
        return result;
    }

    /**
     * 刷新令牌
     *
     * @param refreshToken 刷新令牌
     */
    private boolean refreshToken(String refreshToken) {
        //1.调用refreshToken接口刷新获得新的accessToken
        Result<RpcAccessToken> result = Oauth2Utils.refreshToken(serverUrl, appId, refreshToken);
        // The failure is only logged, and the caller turns false into a rejected request.
        if (!result.isSuccess()) {
            logger.error("refreshToken has error, message:{}", result.getMessage());
            return false;
        }

        //2.将新的accessToken放入缓存中
        setUserCache(result.getData());

        return true;
    }

    /**
     * Caches an SSO token under two keys. The raw token maps to the token object converted to a
     * JSONObject, which preHandle reads as tokenInfo, and "token:" plus the token maps to a
     * semicolon record. Both keys expire 60 seconds before expiresIn; for example, 7200 gives a
     * TTL of 7140 seconds.
     */
    public void setUserCache(RpcAccessToken rpcAccessToken) {
        Integer expire = rpcAccessToken.getExpiresIn();
        SsoUser ssoUser = rpcAccessToken.getUser();
        String token = rpcAccessToken.getAccessToken();
        // A missing user or a blank token leaves the cache untouched.
        if(ObjectUtil.isNull(ssoUser) || StringUtils.isBlank(token)) {
            return;
        }
        String key = "token:"+token;
        String userId = ssoUser.getId();
        String userName = ssoUser.getUserName();
        long currentTime = System.currentTimeMillis();
        long expireTime = currentTime + expire;
        //用户id为空就不写缓存
        if(StringUtils.isNotBlank(userId)) {
            // The record puts userName in both the first and second fields, leaves the password
            // field empty and has no UIS field.
            String userAtr = userName + ";" + userName + ";" + "" + ";" + expireTime;
            redisTemplate.opsForValue().set(token, BeanUtil.toBean(rpcAccessToken, JSONObject.class), expire - 60, TimeUnit.SECONDS);
            redisTemplate.opsForValue().set(key, userAtr, expire - 60, TimeUnit.SECONDS);
        }
    }

    /**
     * The storage is fetched from LogoutListener on the first call, then the field is reused.
     */
    protected SessionMappingStorage getSessionMappingStorage(){
        if(sessionMappingStorage==null){
            sessionMappingStorage= LogoutListener.getSessionMappingStorage();
        }
        return sessionMappingStorage;
    }

    /**
     * 将访问令牌存入session中
     *
     * @param rpcAccessToken
     * @param request
     * @return
     */
    private boolean setAccessTokenInSession(RpcAccessToken rpcAccessToken,HttpServletRequest request) {
        if (rpcAccessToken == null) {
            return false;
        }

        // 将accessToken放入session中
        SessionUtils.setAccessToken(request, rpcAccessToken);
        recordSession(request,rpcAccessToken.getAccessToken(),rpcAccessToken.getUser().getLoginName());
        return true;
    }

    /**
     * 记录session
     */
    private void recordSession(HttpServletRequest request,String accessToken,String userName) {
        // getSession() creates a session when none exists, so there is always a session id to map.
        HttpSession session = request.getSession();
        //清除已保存的session与token对应关系
        getSessionMappingStorage().removeBySessionById(session.getId());
        //保存session与token对应关系
        getSessionMappingStorage().addSessionById(accessToken, session);

        //清除已保存的username与token对应关系
        getSessionMappingStorage().removeTokenByUserName(userName);
        //保存最新的登入session
        getSessionMappingStorage().addTokenByUserName(accessToken, userName);
    }
}
