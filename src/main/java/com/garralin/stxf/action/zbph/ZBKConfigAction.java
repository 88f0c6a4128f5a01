/*
 * Manages configuration entries through ZBKConfigDetailService: a tree query and a dictionary,
 * Excel import, export to a file, and single-value updates. No handler here catches exceptions, so
 * any failure from the service or from reading the session user reaches whatever exception
 * handling the application has. The tree, import and update calls receive the session user, while
 * the dictionary and export calls do not.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.zbph.dto.zbkmanager.ZbkPzDTO;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKConfigDetailService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @className:ZBKConfigAction
 **/
@RestController
@RequestMapping(value = "/zbph/zbkpz")
public class ZBKConfigAction {

    @Autowired
    private ZBKConfigDetailService zbkConfigDetailService;

    @RequestMapping(value = "/tree.json", method = {
            RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryTree(HttpServletRequest request, String filterParam) {
        SysUser user = SysUserUtil.getSysUser(request);
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        baseObjectResponse.setData(zbkConfigDetailService.queryTree(filterParam, user));
        return baseObjectResponse;
    }

    @RequestMapping(value = "/dict.json", method = {
            RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse dict(HttpServletRequest request) {
        SysUser user = SysUserUtil.getSysUser(request);
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        baseObjectResponse.setData(zbkConfigDetailService.queryDict());
        return baseObjectResponse;
    }

    /**
     * cover is a Boolean wrapper, so it is null when the request omits it; the service decides
     * what null means, along with the type string.
     */
    @RequestMapping(value = "/input.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse input(HttpServletRequest request, @RequestParam(name = "file") MultipartFile file, Boolean cover, String type) throws Exception {
        SysUser user = SysUserUtil.getSysUser(request);
        return BaseObjectResponse.buildSuccessResponse(zbkConfigDetailService.inputZbkPz(file, cover, type, user));
    }

    @RequestMapping(value = "/export.do", method = {
            RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse export(HttpServletRequest request,
                               HttpServletResponse response,
                               String ids,
                               String filterParam,
                               String fileName,
                               Boolean isTemp) throws Exception {
        SysUser user = SysUserUtil.getSysUser(request);
        // The service writes the export into the response, either for the listed ids or for the
        // filter, with isTemp passed through as given.
        zbkConfigDetailService.export(response, ids, filterParam, fileName, isTemp);
        // Returning null adds no JSON body after the file the service has written.
        return null;
    }

    @RequestMapping(value = "/update.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse update(HttpServletRequest request, @RequestBody ZbkPzDTO zbkPzDTO) throws Exception {
        SysUser user = SysUserUtil.getSysUser(request);
        // The DTO is bound from the JSON request body; the success message is returned only if the
        // update throws nothing.
        zbkConfigDetailService.updateValue(zbkPzDTO, user);
        return BaseObjectResponse.buildSuccessResponse("修改成功！");
    }

}
