/*
 * Answers user lookups made with a token and chooses between two login backends on each call. When
 * loginServiceUIS reports it is enabled, queries go to it; otherwise they go to LoginService or
 * MyTokenService. getCurrentRoleType maps the user's role names to "admin" or "operator". Every
 * endpoint catches exceptions and returns them as a FAILURE response with the exception message.
 */
package com.garralin.stxf.action;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.onemap.core.domain.system.SysRole;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.dto.MyLoginResponse;
import com.garralin.onemap.core.service.system.LoginService;
import com.garralin.onemap.core.service.system.LoginServiceUIS;
import com.garralin.onemap.core.service.system.MyTokenService;
import com.garralin.onemap.core.service.system.SysRoleService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/user")
public class UserAction {
    private Logger logger = Logger.getLogger(UserAction.class);
    @Autowired
    LoginService loginService;
    @Autowired
    MyTokenService tokenService;

    @Autowired
    LoginServiceUIS loginServiceUIS;

    @Autowired
    private SysRoleService roleService;

    @RequestMapping(value = "/userInfo.action", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public MyLoginResponse userInfo(HttpServletRequest request,
                                    @RequestParam(value ="token") String token)
    {
        MyLoginResponse response = new MyLoginResponse();
        try{
            if(loginServiceUIS.isUISEnable()){
                response = loginServiceUIS.queryUserByToken(token);
            }else{
                // The second argument 1 is passed as is to the local login service.
                response = loginService.queryUserMenusByToken(token,1);
            }
        }catch (Exception ex){
            // If a service throws, response is still the fresh object created above, so only
            // message and status are set on it.
            response.setMessage(ex.getMessage());
            response.setStatus("FAILURE");
        }
        return response;
    }

    @RequestMapping(value = "/getUserById.action", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseObjectResponse userDetailById(HttpServletRequest request,
                                             @RequestParam(value ="token") String token,
                                             @RequestParam(value ="userId") String userId)
    {
        BaseObjectResponse response =new BaseObjectResponse();
        try{
            SysUser user = null;
            if(loginServiceUIS.isUISEnable()){
                user = loginServiceUIS.querySysUserById(token,userId);
            }else{
                user = tokenService.querySysUserById(token,userId);
            }
            response.setData(user);
        }catch (Exception ex){
            response.markFailure();
            response.setMessage(ex.getMessage());
        }
        return response;
    }

    @RequestMapping(value = "/getCurrentRoleType.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseObjectResponse getCurrentRoleType(HttpServletRequest request,
                                             @RequestParam(value ="token") String token)
    {
        BaseObjectResponse response =new BaseObjectResponse();
        try{
            SysUser user = null;
            if(loginServiceUIS.isUISEnable()){
                user = loginServiceUIS.querySysUserByToken(token);
            }else{
                user = tokenService.querySysUserByToken(token);
            }
            //获取用户的角色，角色只能是管理员或者作业员
            List<SysRole> roles = roleService.findRoleByUserId(user.getId());
            String roleType = null;//只能三选一admin operator null
            // Each role overwrites roleType, so a user with both roles gets whichever comes last.
            // Any other role name fails the whole call, and a user with no roles returns null data
            // with success.
            for(SysRole role:roles){
                if("管理员".equals(role.getRolename())){
                    roleType = "admin";
                } else if("作业员".equals(role.getRolename())){
                    roleType = "operator";
                } else{
                    // %S prints the username in upper case.
                    throw new Exception(String.format("无法判断用户[%S]是管理员或者作业员，请进行角色关联",user.getUsername()));
                }
            }
            response.setData(roleType);
        }catch (Exception e){
            response.markFailure();
            response.setMessage(e.getMessage());
        }
        return response;
    }

}
