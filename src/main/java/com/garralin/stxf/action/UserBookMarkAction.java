/*
 * Exposes list, add and delete endpoints for user bookmarks. Each endpoint is a thin wrapper over
 * SysUserBookMarkService that places the service result into the response data. Exceptions are
 * caught and returned as FAILURE status with the exception message.
 */
package com.garralin.stxf.action;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.onemap.core.domain.system.SysUserBookMark;
import com.garralin.onemap.core.service.system.SysUserBookMarkService;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用户收藏功能
 */
@Controller
@RequestMapping("/bookMark")
public class UserBookMarkAction {
    private Logger logger = Logger.getLogger(UserBookMarkAction.class);
    @Autowired
    SysUserBookMarkService bookMarkService;

    @RequestMapping(value = "/getBookMarkByUserId.action", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseObjectResponse getBookMarkByUserId(HttpServletRequest request,
                                    @RequestParam(value ="filter") String filter,
                                    @RequestParam(value ="page") Integer page,
                                    @RequestParam(value ="size") Integer size)
    {
        BaseObjectResponse response = new BaseObjectResponse();
        try{
            // The client sends 1-based page numbers, while Spring Data pages are 0-based, so
            // page=1 fetches page 0. filter is passed unchanged.
            Page<SysUserBookMark> list = bookMarkService.queryByFilter(filter,page-1,size);
            response.setData(list);
        }catch (Exception ex){
            response.setMessage(ex.getMessage());
            response.setStatus("FAILURE");
        }
        return response;
    }

    @RequestMapping(value = "/addOneBookMark.action", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseObjectResponse addOneBookMark(HttpServletRequest request,@ModelAttribute SysUserBookMark sysUserBookMark)
    {
        BaseObjectResponse response = new BaseObjectResponse();
        try{
            // The entity returned by save is sent back instead of the submitted object.
            SysUserBookMark bookMark = bookMarkService.save(sysUserBookMark);
            response.setData(bookMark);
        }catch (Exception ex){
            response.setMessage(ex.getMessage());
            response.setStatus("FAILURE");
        }
        return response;
    }

    @RequestMapping(value = "/deleteBookMarkByUserId.action", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseObjectResponse deleteBookMarkByUserId(HttpServletRequest request,
                                                        @RequestParam(value ="id") String id)
    {
        BaseObjectResponse response = new BaseObjectResponse();
        try{
            // The delete returns nothing, so a successful response carries no data.
            bookMarkService.delete(id);
        }catch (Exception ex){
            response.setMessage(ex.getMessage());
            response.setStatus("FAILURE");
        }
        return response;
    }
}
