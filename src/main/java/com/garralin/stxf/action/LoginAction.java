/*
 * Handles login, token, session and password endpoints under /login. Login is a two-step sequence
 * within one HTTP session: captcha or captchaText creates a text and stores it in LoginService
 * under a random id, which is kept in the session. validate later reads that id back to fetch the
 * stored text and passes it with the user's code to checkLogin. Most endpoints check
 * loginServiceUIS.isUISEnable() and send the work either to LoginServiceUISImpl or to the local
 * LoginService, MyTokenService and AuthorityService. caValidate always uses the former. Most
 * handlers catch exceptions and return a failure status with the exception message.
 */
package com.garralin.stxf.action;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.biz.aop.OpLog;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.dto.MyLoginResponse;
import com.garralin.onemap.core.service.system.AuthorityService;
import com.garralin.onemap.core.service.system.LoginService;
import com.garralin.onemap.core.service.system.LoginServiceUISImpl;
import com.garralin.onemap.core.service.system.MyTokenService;
import com.garralin.onemap.core.service.system.SysRoleService;
import com.garralin.onemap.core.service.system.SysUserService;
import com.google.code.kaptcha.impl.DefaultKaptcha;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/login")
public class LoginAction {

    private Logger logger = Logger.getLogger(LoginAction.class);

    @Autowired
    LoginService loginService;

    @Autowired
    SysUserService sysUserService;

    /**
     * Generates the captcha text and renders it as an image.
     */
    @Autowired
    DefaultKaptcha defaultKaptcha;

    @Autowired
    MyTokenService tokenService;

    /**
     * Its isUISEnable() answer picks, at the start of each dual-path handler, which set of
     * services serves that request.
     */
    @Autowired
    LoginServiceUISImpl loginServiceUIS;

    @Autowired
    AuthorityService authorityService;

    /**
     * Used only by modifyPassword, to read the caller's roles when they change another user's
     * password.
     */
    @Autowired
    SysRoleService roleService;

    @RequestMapping(value = "/captcha.jpeg", method = { RequestMethod.GET }, produces = {"image/jpeg"})
    @ResponseBody
    public byte[] captcha(HttpServletRequest request, HttpServletResponse response) {
        try {
            response.getOutputStream();
            String capText = defaultKaptcha.createText();
            HttpSession session = request.getSession();
            session.setAttribute("SIMPLE_CAPCHA_SESSION_KEY", capText);

            BufferedImage bi = defaultKaptcha.createImage(capText);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String uuid = UUID.randomUUID().toString();
            session.setAttribute("SIMPLE_CAPCHA_CACHE_KEY", uuid);

            loginService.storeCaptcha(uuid, capText);

            ImageIO.write(bi, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
        return null;
    }

    /**
     * Uses the same session and LoginService storage steps as captcha, but draws no image; the
     * text itself is sent back in the message field.
     */
    @RequestMapping(value = "/captchaText.action", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse captchaText(HttpServletRequest request) {

        BaseResponse response = new BaseResponse();
        String capText = defaultKaptcha.createText();

        HttpSession session = request.getSession();

        String uuid = UUID.randomUUID().toString();
        session.setAttribute("SIMPLE_CAPCHA_CACHE_KEY", uuid);

        loginService.storeCaptcha(uuid, capText);

        session.setAttribute("SIMPLE_CAPCHA_SESSION_KEY", capText);
        response.setMessage(capText);

        return response;
    }


    /**
     * Expects captcha or captchaText to have run earlier in the same session.
     */
    @RequestMapping(value = "/validate.action", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @OpLog(name = "登录系统",detail = "登录系统",opType = OpLog.OpType.login, systemId = OpLog.SystemType.menhu)
    public MyLoginResponse validate(HttpServletRequest request, @RequestParam(value = "username") String username,
                                                                     @RequestParam(value = "password") String password,
                                                                       @RequestParam(value = "code") String code) {

        MyLoginResponse response = new MyLoginResponse();

        try {

            // The captcha to check against is fetched by the id that the earlier captcha call left
            // in the session. When the session has none, an empty id is looked up instead.
            Object storeIdObj = request.getSession().getAttribute("SIMPLE_CAPCHA_CACHE_KEY");
            String storeId = storeIdObj != null ? storeIdObj.toString() : "";
            String captcha = loginService.queryCaptcha(storeId);

            // checkLogin receives the stored captcha text and the code the user typed, along with
            // the credentials.
            if(loginServiceUIS.isUISEnable()) {
                response = loginServiceUIS.checkLogin(username, password, captcha, code);
            }else{
                response = loginService.checkLogin(username, password, captcha, code);
            }

        } catch (Exception ex) {
            // If the service throws, the response created at the start is returned with FAILURE
            // status and the exception message.
            response.setMessage(ex.getMessage());
            response.setStatus("FAILURE");
        }
        return response;
    }

    @RequestMapping(value = "/freshToken.action", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @OpLog(name = "刷新令牌",detail = "刷新令牌",opType = OpLog.OpType.login, systemId = OpLog.SystemType.menhu)
    public MyLoginResponse freshToken(HttpServletRequest request, @RequestParam(value = "username") String username) {

        MyLoginResponse response = new MyLoginResponse();

        try {
            // The token comes from the token parameter, or from the access_token header when that
            // parameter is missing or empty.
            String token = request.getParameter("token");
            if (token == null || token.length() <= 0) {
                token = request.getHeader("access_token");
            }
            SysUser user = loginServiceUIS.isUISEnable() ? loginServiceUIS.querySysUserByToken(token) : tokenService.querySysUserByToken(token);
            // A new token is issued only when the current token belongs to the named user. For
            // example, a valid token for user A sent with username set to user B fails here with
            // IllegalAccessException.
            if (user == null || !username.equals(user.getUsername())) {
                throw new IllegalAccessException("无效token或token已过期");
            }

            // The token lookup above and this refresh each read the flag separately, choosing the
            // UIS service or the local token and login services.
            if (loginServiceUIS.isUISEnable()) {
                response = loginServiceUIS.freshToken(username);
            } else {
                response = loginService.freshToken(username);
            }

        } catch (Exception ex) {
            response.setMessage(ex.getMessage());
            response.setStatus("FAILURE");
        }
        return response;
    }


    /**
     * Logs in by certificate serial number through the UIS service whatever the flag says.
     */
    @RequestMapping(value = "/CAValidate.action", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @OpLog(name = "登录系统",detail = "CA证书登录门户系统",opType = OpLog.OpType.login, systemId = OpLog.SystemType.menhu)
    public MyLoginResponse caValidate(HttpServletRequest request, @RequestParam(value = "sn") String sn) {

        MyLoginResponse response = new MyLoginResponse();

        try {

            response = loginServiceUIS.checkLoginByCA(sn);
            // Stores the returned token in the session under access_token. If checkLoginByCA
            // throws, this attribute is not set and an empty FAILURE response is returned.
            request.getSession().setAttribute("access_token",response.getToken());

        } catch (Exception ex) {
            response.setMessage(ex.getMessage());
            response.setStatus("FAILURE");
        }
        return response;
    }



    @RequestMapping(value = "/logout.action", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @OpLog(name = "退出登录",detail = "退出登录",opType = OpLog.OpType.loginout, systemId = OpLog.SystemType.menhu)
    public BaseResponse logout(HttpServletRequest request,
                               @RequestParam(value = "token") String token) {

        BaseResponse response = new BaseResponse();
        try {
            // The session is invalidated before the token logout, so when logOut throws and a
            // failure is reported, the session is already gone.
            request.getSession().invalidate();
            if(loginServiceUIS.isUISEnable()) {
                loginServiceUIS.logOut(token);
            }else{
                loginService.logOut(token);
            }

        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    /**
     * The message field tells the client which path served the lookup, uisTrue or uisFalse, and
     * the user found for the token is returned as data.
     */
    @RequestMapping(value = "/userDetail.action", method = { RequestMethod.GET }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseObjectResponse userDetail(HttpServletRequest request,
                                         @RequestParam(value = "token") String token) {

        BaseObjectResponse response = new BaseObjectResponse();
        try {

            SysUser user = null;
            if(loginServiceUIS.isUISEnable()) {
                user = loginServiceUIS.querySysUserByToken(token);
                response.setMessage("uisTrue");
            }else {
                user = tokenService.querySysUserByToken(token);
                response.setMessage("uisFalse");
            }
            response.setData(user);

        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @RequestMapping(value = "/changePwd.action", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse changePwd(HttpServletRequest request,@RequestParam(value = "token", required = false) String token,
                                  @RequestParam(value = "oldPwd") String oldPwd,
                                  @RequestParam(value = "newPwd") String newPwd) {

        BaseObjectResponse response = new BaseObjectResponse();
        try {
            boolean uisEnable = loginServiceUIS.isUISEnable();

            // Unlike the other handlers here, this token parameter is optional; it falls back to
            // the access_token header when missing or empty.
            if (token == null || token.length()<=0) {
                token = request.getHeader("access_token");
            }
            SysUser user = new SysUser();
            if(uisEnable){
                user = loginServiceUIS.querySysUserByToken(token);
            }else{
                user = tokenService.querySysUserByToken(token);
            }
            // A token that resolves to no user fails here, before any password comparison.
            if(user==null || ObjectUtils.isEmpty(user))
                throw new IllegalAccessException("用户不存在");
            // oldPwd is compared with getPassword() through String.equals. A mismatch logs a
            // timestamped line and fails; a null stored password throws NullPointerException,
            // which the catch also reports as a failure.
            if(!user.getPassword().equals(oldPwd)){
                logger.error(DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss") +":旧密码验证失败");
                throw new IllegalAccessException("旧密码验证失败");
            }
            // On the UIS path the service's JSON result becomes the data. On the local path the
            // password is changed by user id and "1" is returned as the data.
            if(uisEnable){
                JSONObject result = loginServiceUIS.changeUserPwd(token, user.getUsername(), user.getId(), newPwd);
                response.setMessage("uisTrue");
                response.setData(result);
            }
            else {
                authorityService.modifyUserPasswd(user.getId(), newPwd);
                response.setData("1");
            }

        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


    /**
     * Works like userDetail, but the UIS path returns a JSONObject of user info instead of a
     * SysUser, so the data's shape depends on the message value.
     */
    @RequestMapping(value = "/userDetailInfo.action", method = { RequestMethod.GET }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseObjectResponse userDetailInfo(HttpServletRequest request,
                                             @RequestParam(value = "token") String token){

        BaseObjectResponse response = new BaseObjectResponse();
        try {

            JSONObject userJson = null;
            SysUser user = null;
            if(loginServiceUIS.isUISEnable())
            {
                userJson = loginServiceUIS.querySysUserInfoByToken(token);
                response.setMessage("uisTrue");
                response.setData(userJson);
            }
            else{
                user= tokenService.querySysUserByToken(token);
                response.setMessage("uisFalse");
                response.setData(user);
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    /**
     * 修改用户密码
     * @param userName
     * @param id
     * @param passwd
     * @param token
     */
    @RequestMapping(value = "/modifyPassword.json",method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    @OpLog(name = "修改用户密码",opType = OpLog.OpType.update)
    public BaseResponse modifyPassword(String userName, String id, String passwd, String token) {
        // None of the four parameters has @RequestParam, so Spring binds them by name as optional
        // values that are null when absent.
        BaseObjectResponse response = new BaseObjectResponse();
        try {

            // The UIS path passes the token, name, id and new password to the service with no
            // local check.
            if(loginServiceUIS.isUISEnable()) {
                JSONObject result = loginServiceUIS.modifyUserPwd(token, userName, id, passwd);
                response.setMessage("uisTrue");
                response.setData(result);
            }else{
                // On the local path the token must resolve to a user.
                SysUser user = tokenService.querySysUserByToken(token);
                if (user == null) {
                    throw new IllegalAccessException("无效token或token已过期");
                }
                // A user may change their own password. Changing a different id requires one of
                // the caller's roles to have a name equal to the literal in this check.
                if (!user.getId().equals(id) && roleService.findRoleByUserId(user.getId()).stream().noneMatch(r -> "管理员".equals(r.getRolename()))) {
                    throw new IllegalAccessException("无权修改他人密码");
                }
                // The password is set for the target id rather than the caller's id, and "1"
                // signals success.
                authorityService.modifyUserPasswd(id, passwd);
                response.setData("1");
            }
        } catch (Exception ex) {
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }


}
