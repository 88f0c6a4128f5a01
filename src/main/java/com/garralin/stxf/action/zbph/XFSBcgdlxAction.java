/*
 * Binds the endpoints inherited from BaseProcessXmxxController to one concrete record type under
 * /zbph/xfsbcgdlx, with the entity, query service, DTO and manager service it needs. It adds two
 * handlers: a detail lookup by project number and a shapefile export of a single project by id.
 * Both handlers call the inherited managerService.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.zbph.domain.xfsbcgdlx.XfsbcgdLxXmxx;
import com.garralin.onemap.zbph.dto.xfsbcgdlx.XfsbcgdlxDTO;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxManageService;
import com.garralin.onemap.zbph.service.xfsbcgdlx.XfsbcgdLxXmxxService;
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
 * Loads the properties file into the Spring environment, so its values can be resolved there.
 */
@PropertySource(value = {"classpath:application-project.properties"})
@RestController
@RequestMapping("/zbph/xfsbcgdlx")
public class XFSBcgdlxAction extends BaseProcessXmxxController<XfsbcgdLxXmxx, XfsbcgdLxXmxxService, XfsbcgdlxDTO, XfsbcgdLxManageService> {
    // A separate logger, so these two handlers log under this class rather than under the parent.
    private static final Logger log = LoggerFactory.getLogger(XFSBcgdlxAction.class);

    // Spring injects both concrete services through this constructor, and they are passed
    // unchanged to the parent.
    public XFSBcgdlxAction(XfsbcgdLxXmxxService xmxxService, XfsbcgdLxManageService manageService) {
        super(xmxxService, manageService);
    }


    /**
     * 根据项目编号查询详情
     *
     * @param request
     * @param xmbh
     * @return
     */
    @ApiOperation("根据项目编号查询")
    @ResponseBody
    @RequireAuth
    @RequestMapping(value = "/detailByXmbh.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    public BaseResponse detailByXmbh(HttpServletRequest request, @RequestParam String xmbh) {
        try {
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            // xmbh is required, so a missing value fails in binding. A failed lookup is logged and
            // returned as a failure response.
            baseObjectResponse.setData(managerService.detailByXmbh(xmbh));
            return baseObjectResponse;
        } catch (Exception ex) {
            log.error("detail.json", ex);
            return BaseObjectResponse.buildFailureResponse(ex);
        }
    }

    /**
     * 根据项目id导出shp
     *
     * @param response
     * @param xmid
     */
    @ApiOperation("根据项目id导出shp")
    @ResponseBody
    @RequireAuth
    @RequestMapping(value = "/expShp.do", method ={ RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public void expShp(HttpServletResponse response, @RequestParam String xmid) throws Exception {
        try {
            // The manager service writes the shapefile of the project with the given xmid directly
            // into the response.
            managerService.exportShp(xmid,response);
        } catch (Exception ex) {
            // The error is printed and logged before it is rethrown.
            ex.printStackTrace();
            log.error("detail.json", ex);
            throw ex; // 全局异常处理答失败，不答空的下载
        }
    }

}
