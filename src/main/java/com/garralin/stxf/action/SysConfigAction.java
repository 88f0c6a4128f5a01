/*
 * Serves system settings over GET: one setting by key, settings matching a filter string, settings
 * by numeric type, and a logo looked up by filter string. Each handler makes one service call and
 * puts the result in the data of a new response. Any exception becomes the shared failure
 * response. Only the filter-string settings lookup is cached.
 */
package com.garralin.stxf.action;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.SysConfig;
import com.garralin.onemap.core.domain.system.SysLogo;
import com.garralin.onemap.core.service.SysConfigService;
import com.garralin.onemap.core.service.system.SysLogoService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 系统参数设置
 */
@RestController
@RequestMapping("/sysconfig")
public class SysConfigAction {
	
	private Logger logger = Logger.getLogger(SysConfigAction.class);
	
	@Autowired
	SysConfigService sysConfigService;
	@Autowired
	SysLogoService sysLogoService;
	
	/**
	 * key is required, so Spring rejects a request without it before this body runs.
	 */
	@RequestMapping(value = "/findOne", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	public @ResponseBody BaseResponse findByKey (HttpServletRequest request,
				@RequestParam(value="key",required=true) String key)
	{
		BaseObjectResponse response = new BaseObjectResponse();
		try {
			SysConfig config = sysConfigService.findOne(key);
			response.setData(config);
			return response;
		} catch (Exception ex) {
			return BaseResponse.buildFailureResponse(ex);
		}
	}
	
	/**
	 * Responses are cached in sysparams keyed on filterParam alone. A failure is returned, not
	 * thrown, so it is cached under that key too. Later setting changes are not seen while an
	 * entry for that filterParam stays in the cache.
	 */
	@Cacheable(value = "sysparams", key = "#filterParam")
	@RequestMapping(value = "/findByFilterParam", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	public @ResponseBody BaseResponse findByFilterParam (HttpServletRequest request,
				@RequestParam(value="filterParam",required=true) String filterParam)
	{
		BaseObjectResponse response = new BaseObjectResponse();
		try {
			List<SysConfig> list = sysConfigService.queryByFilterParam(filterParam);
			response.setData(list);
			return response;
		} catch (Exception ex) {
			return BaseResponse.buildFailureResponse(ex);
		}
	}
	
	/**
	 * type is required and must parse as an integer, or Spring rejects the request before this
	 * body runs.
	 */
	@RequestMapping(value = "/findByType", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	public @ResponseBody BaseResponse findByType (HttpServletRequest request,
				@RequestParam(value="type",required=true) Integer type)
	{
		BaseObjectResponse response = new BaseObjectResponse();
		try {
			List<SysConfig> list = sysConfigService.findAll(type);
			response.setData(list);
			return response;
		} catch (Exception ex) {
			return BaseResponse.buildFailureResponse(ex);
		}
	}


	@RequestMapping(value = "/findLogo", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
	public @ResponseBody BaseResponse findLogo (HttpServletRequest request,
												 @RequestParam(value="filterParam",required=true) String filterParam)
	{
		BaseObjectResponse response = new BaseObjectResponse();
		try {
			// Uses the same filterParam name as findByFilterParam but asks the logo service, and
			// the result is not cached.
			SysLogo logo = sysLogoService.findByFilterParam(filterParam);
			response.setData(logo);
			return response;
		} catch (Exception ex) {
			return BaseResponse.buildFailureResponse(ex);
		}
	}
}
