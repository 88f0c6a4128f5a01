/*
 * Returns menu trees in an EasyUIResponse, with total set to the size of the returned list and
 * rows to the list itself. The menus come from one of four sources. These are a filter query
 * limited to system 1, a token resolved through either the UIS login service or the local token
 * service, a fixed admin account logged in on each call, and all valid menus. Each handler catches
 * exceptions and returns EasyUIResponse's failure response instead.
 */
package com.garralin.stxf.action;

import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.onemap.core.domain.system.SysMenu;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.system.LoginService;
import com.garralin.onemap.core.service.system.LoginServiceUIS;
import com.garralin.onemap.core.service.system.MyTokenService;
import com.garralin.onemap.core.service.system.SysMenuService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/menu")
public class SysMenuAction {
	private Logger logger = Logger.getLogger(SysMenuAction.class);
	@Autowired
	SysMenuService menuService;
	@Autowired
	MyTokenService myTokenService;
	@Autowired
	LoginServiceUIS loginServiceUIS;
	@Autowired
	LoginService loginService;

	/**
	 * 获取菜单树
	 */
	@RequestMapping(value = { "/listTree.json" }, method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
	public @ResponseBody EasyUIResponse listTree(HttpServletRequest request,
			@RequestParam(value = "filterParam", required = false) String filterParam) {
		EasyUIResponse response = new EasyUIResponse();
		try {
			// commons-lang isBlank also treats whitespace-only text as blank, and that is replaced
			// with empty text before the system condition is appended. Example: blank input gives
			// ;Q_systemId_S_EQ=1, while abc gives abc;Q_systemId_S_EQ=1.
			if (StringUtils.isBlank(filterParam))
				filterParam = "";
			filterParam += ";Q_systemId_S_EQ=" + 1;
			String sortParam = "SORT_level_ASC;SORT_sort_ASC";
			List<SysMenu> catalogs = menuService.queryTreeByFilter(filterParam, sortParam);
			response.setTotal(catalogs.size());
			response.setRows(catalogs);
			return response;
		} catch (Exception ex) {
			return EasyUIResponse.buildFailureResponse(ex);
		}
	}

	/**
	 * 根据token获取用户菜单树
	 */
	@RequestMapping(value = { "/listTreeByToken.json" }, method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
	public @ResponseBody BaseResponse listTreeByToken(HttpServletRequest request,
			@RequestHeader(value = "access_token", required = false) String accessToken,
			@RequestParam(value = "token", required = false) String token) {
		EasyUIResponse response = new EasyUIResponse();
		try {
			// The token request parameter wins. Only when it is blank is the access_token header
			// used, and if both are absent null is passed on.
			if (StringUtils.isBlank(token))
				token = accessToken;
			List<SysMenu> catalogs = null;
			// The UIS service is used when it reports itself enabled, otherwise the local token
			// service. Both are asked for system 1.
			if (loginServiceUIS.isUISEnable()) {
				catalogs = loginServiceUIS.queryUserMenuTreeByTokenAndSystem(token, 1);
			} else {
				catalogs = myTokenService.queryUserMenuTreeByTokenAndSystem(token, 1);
			}
			// A null list from either service makes size() throw, which ends in the failure
			// response.
			response.setTotal(catalogs.size());
			response.setRows(catalogs);
			return response;
		} catch (Exception ex) {
			return EasyUIResponse.buildFailureResponse(ex);
		}
	}

	/**
	 * 获取admin用户的菜单树
	 */
	@RequestMapping(value = { "/listTreeByAdmin.json" }, method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
	public @ResponseBody BaseResponse listTreeByAdmin(HttpServletRequest request) {
		EasyUIResponse response = new EasyUIResponse();
		try {
			List<SysMenu> menus = null;
			// Each call performs the admin login afresh and reads no token from the request. The
			// menus returned are that user's menus for system 1.
			SysUser user = loginService.adminLogin("admin");//手动登陆一个admin用户
			menus = myTokenService.queryUserMenuTreeByAdminAndSystem(user, 1);
			response.setTotal(menus.size());
			response.setRows(menus);
			return response;
		} catch (Exception ex) {
			return EasyUIResponse.buildFailureResponse(ex);
		}
	}

	/**
	 * 获取所有有效菜单树
	 */
	@RequestMapping(value = { "/listAllValidMenusTree.json" }, method = { RequestMethod.GET,
			RequestMethod.POST }, produces = "application/json;charset=UTF-8")
	public @ResponseBody BaseResponse listAllValidMenusTree(HttpServletRequest request) {
		EasyUIResponse response = new EasyUIResponse();
		try {
			// No system id or user is passed, so this list is not narrowed to system 1 or to any
			// token's user.
			List<SysMenu> catalogs = myTokenService.queryAllValidMenusTree();

			response.setTotal(catalogs.size());
			response.setRows(catalogs);
			return response;
		} catch (Exception ex) {
			return EasyUIResponse.buildFailureResponse(ex);
		}
	}

}
