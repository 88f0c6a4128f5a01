/*
 * Handles Zbhj records under /zbph/zbtj/zbhj on top of BaseProcessXmxxController, and adds one
 * endpoint that builds a createYzfx task from posted blocks. The task goes through
 * DataVerifyTaskService with a configurable service name.
 */
package com.garralin.stxf.action.zbph;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.domain.zbtj.Zbhj;
import com.garralin.onemap.zbph.dto.zbtj.ZbtjZbhjDTO;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.onemap.zbph.service.zbtj.hj.ZbhjManageService;
import com.garralin.onemap.zbph.service.zbtj.hj.ZbhjService;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@PropertySource(value = "classpath:application-project.properties")
@Controller
@RequestMapping("/zbph/zbtj/zbhj")
public class ZBTJZbhjAction extends BaseProcessXmxxController<Zbhj, ZbhjService, ZbtjZbhjDTO, ZbhjManageService> {

    private static final Logger log = LoggerFactory.getLogger(ZBTJZbhjAction.class);

    /**
     * The value is read from project.fxfw.service.hj and falls back to GDZBPH_HJ when the property
     * is absent.
     */
    @Value("${project.fxfw.service.hj:GDZBPH_HJ}")
    private String serviceName;

    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;

    /**
     * The two services are passed to the base class, which holds them for the inherited endpoints.
     */
    public ZBTJZbhjAction(ZbhjService xmxxService, ZbhjManageService managerService) {
        super(xmxxService, managerService);
    }

    @RequestMapping(value = "/createYzfx.action", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse createTask(HttpServletRequest request, @RequestBody List<TaskBlockDTO> blocks) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // The only option sent with the task is areaType set to "TerranArea".
            HashMap<String, Object> map = new HashMap<>();
            map.put("areaType", "TerranArea");
            // The blocks come from the JSON array in the request body, and the return value of
            // createYzfx becomes the response data.
            response.setData(dataVerifyTaskService.createYzfx(blocks, map, serviceName));
        } catch (Exception e) {
            // On an exception the data stays unset, the status becomes FAILURE and the exception's
            // message is passed to the client.
            response.setStatus("FAILURE");
            response.setMessage(e.getMessage());
        }
        return response;
    }

}
