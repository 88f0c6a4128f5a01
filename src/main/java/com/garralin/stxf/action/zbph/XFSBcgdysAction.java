/*
 * Adds an overview listing and a shapefile export for another kind of project record on top of the
 * generic BaseProcessXmxxController. The constructor hands the record service and the management
 * service to that base class. Both endpoints here call the inherited managerService, and its
 * results or output stream go back to the client.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.zbph.domain.xfsbcgdys.XfsbcgdYsXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdys.XfsbcgdysDTO;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsManageService;
import com.garralin.onemap.zbph.service.xfsbcgdys.XfsbcgdYsXmxxService;
import com.garralin.web.anno.RequireAuth;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.PropertySource;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @className:XFSBcgdysAction
 **/
@PropertySource("classpath:application-project.properties")
@RestController
@RequestMapping(value = "/zbph/xfsbcgdys")
public class XFSBcgdysAction extends BaseProcessXmxxController<XfsbcgdYsXmxx, XfsbcgdYsXmxxService, XfsbcgdysDTO, XfsbcgdYsManageService> {

    private final static Logger log = LoggerFactory.getLogger(XFSBcgdysAction.class);

    /**
     * Spring injects both services through this constructor; nothing else is set up here.
     */
    public XFSBcgdysAction(XfsbcgdYsXmxxService xfsbcgdYsXmxxService, XfsbcgdYsManageService xfsbcgdYsManageService) {
        super(xfsbcgdYsXmxxService, xfsbcgdYsManageService);
    }

    @ApiOperation("概览")
    @RequireAuth
    @RequestMapping(value = "/overview.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse overview(HttpServletRequest request, String filterParam, String sortParam, int page, int rows) {
        try {
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(managerService.overviews(filterParam, sortParam, page, rows));
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("detail.json", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @ApiOperation("根据项目id导出shp")
    @RequireAuth
    @RequestMapping(value = "/expShp.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public void expShp(HttpServletResponse response,
                       @RequestParam String xmid) throws Exception {
        try {
            // The service writes the file straight into the HTTP response, so nothing is returned
            // here.
            managerService.exportShp(xmid, response);
        } catch (Exception e) {
            // The trace is printed and logged before the exception is rethrown.
            e.printStackTrace();
            log.error("detail.json", e);
            throw e; // 全局异常处理答失败，不答空的下载
        }
    }


}
