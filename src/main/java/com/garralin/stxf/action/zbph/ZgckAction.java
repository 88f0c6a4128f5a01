/*
 * Serves the /zbph/zgck endpoints for ZgckXmxx projects on top of BaseProcessXmxxController, which
 * provides service, managerService and lockUtil. Most handlers read request parameters, hand them
 * to ZgckManagerService or ZgckXmxxService, and wrap the result in a BaseObjectResponse, with
 * exceptions turned into failure responses. queryByXmmc builds links that point back at this
 * controller's downloadQrd.do route. That route writes a confirmation document through
 * HttpServletResponse instead of returning JSON. blockSplit takes a lock keyed on the project id
 * before splitting, and findByZbId reads detail records through a separately injected
 * ZgckBcgdDkDetailService.
 */
package com.garralin.stxf.action.zbph;

import cn.hutool.core.util.StrUtil;

import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.dto.base.QrdDownloadDTO;
import com.garralin.onemap.zbph.dto.zgck.ZgckDTO;
import com.garralin.onemap.zbph.dto.zgck.ZgckYtgzDTO;
import com.garralin.onemap.zbph.service.zgck.ZgckBcgdDkDetailService;
import com.garralin.onemap.zbph.service.zgck.ZgckManagerService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;
import com.garralin.web.anno.RequireAuth;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@PropertySource({"classpath:application-project.properties"})
@Controller
@RequestMapping("/zbph/zgck")
public class ZgckAction extends BaseProcessXmxxController<ZgckXmxx, ZgckXmxxService, ZgckDTO, ZgckManagerService> {
    private static final Logger log = LoggerFactory.getLogger(ZgckAction.class);
    @Autowired
    private ZgckBcgdDkDetailService bcgdDetailService;

    public ZgckAction(ZgckXmxxService xmxxService, ZgckManagerService
            managerService) {
        super(xmxxService, managerService);
    }

    @RequireAuth
    @RequestMapping(value = {"/queryByXmmc.json"}, method = {RequestMethod.GET}, produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse queryByXmmc(HttpServletRequest request, String xmmc) {
        try {
            // Three fixed equality conditions on process group, cklx and process state are joined
            // with ';', and the xmmc condition is added last. The caller's xmmc is appended as
            // given, so a null xmmc becomes the text "null".
            String parm ="Q_f_processgroup_S_EQ=FNCK;Q_f_cklx_S_EQ=01;Q_f_processstate_S_EQ=p51;Q_f_xmmc_S_LK="+xmmc;
            List<ZgckXmxx>  zgckxm=service.findByFilter(parm);
            List<ZgckYtgzDTO>zgxmxx=new ArrayList<>();
            for(ZgckXmxx zgckXmxx:zgckxm){
                ZgckYtgzDTO zgckYtgzDTO=new ZgckYtgzDTO();
                zgckYtgzDTO.setXmmc(zgckXmxx.getXmmc());
                zgckYtgzDTO.setBcgdqrdbh(zgckXmxx.getBcgdxxqrdh());
                //确认单下载地址
                String url=ConfigConstant.SysConfig.System_Path+ "/zbph/zgck/downloadQrd.do?xmid=" + zgckXmxx.getXmid() + "&isZip=false";
                zgckYtgzDTO.setGgqrdurl(url);
                zgxmxx.add(zgckYtgzDTO);
            }

            // The response is built directly rather than through buildSuccessResponse, and only
            // its data field is set. When no project matches, the data is an empty list.
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(zgxmxx);
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("detail.json", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @Override
    @RequestMapping(value = {"/detail.json"}, method = {RequestMethod.GET}, produces = {"application/json;charset=UTF-8"})
    @ResponseBody
    public BaseResponse detail(HttpServletRequest request, String xmid) {
        try {
            String dkxx= request.getParameter("dkxx");
            // The second argument is true when dkxx is missing, blank or "1", and false for any
            // other value such as "0". The short-circuit keeps equals from being called on a null
            // dkxx.
            ZgckDTO dto = this.managerService.detailByXmid(xmid, StrUtil.isBlank(dkxx) ||dkxx.equals("1"));
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(dto);
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("detail.json", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     * 图斑编号转图斑详情
     *
     * @param request
     * @param zbId
     * @return
     */
    @RequestMapping(value = "/findByZbId.json", method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findByZbId(HttpServletRequest request, @RequestParam String zbId) {
        try {

            // The zbId goes straight to bcgdDetailService, and its result becomes the response
            // data. On failure the exception is both logged and printed to standard error.
            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            baseObjectResponse.setData(bcgdDetailService.findByZbId(zbId));
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("/zbph/zgck/findByZbId.json", e);
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * 补充耕地自动分块
     *
     * @param request
     * @param xmid
     * @return
     */
    @RequestMapping(value = "/blockSplit", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse blockSplit(HttpServletRequest request, @RequestParam String xmid) {
        try {
            // This lock key joins getLshType() and xmid with an underscore, so type "A" and xmid
            // "12" give "A_12". Failures here become a failure response without being logged.
            this.lockUtil.getLock(this.service.getDefault().getLshType() + "_" + xmid);
            this.managerService.blockSplit(xmid);
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception e) {
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    @RequestMapping(value = "/findByXmbh.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findByXmbh(HttpServletRequest request, @RequestParam String xmbh) {
        try {

            BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
            // The xmbh goes straight to managerService.findByXmbh, and its result becomes the
            // data.
            baseObjectResponse.setData(managerService.findByXmbh(xmbh));
            return baseObjectResponse;
        } catch (Exception e) {
            log.error("/zbph/zgck/findByXmbh.json", e);
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * 更新核验信息
     *
     * @param request
     * @param xmid
     * @return
     */
    @RequestMapping(value = "/verification.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse verification(HttpServletRequest request, String xmid,String approvalOffice,String approvalTime,String verificationTime, String filterParam) {
        try {
            // The dates and office are passed on as unparsed strings along with filterParam, and
            // whatever updateVerification returns becomes the success payload.
            return BaseObjectResponse.buildSuccessResponse(managerService.updateVerification(xmid, approvalOffice, approvalTime, verificationTime, filterParam));
        } catch (Exception e) {
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
    /**
     * 解除挂钩
     *
     * @param request
     * @param xmid
     * @return
     */
    @RequestMapping(value = "/unhook.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse unhook(HttpServletRequest request, String xmid, String unhookInfo, String filterParam) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The user read from the request goes to unhook together with unhookInfo and
            // filterParam, and unhook's return value becomes the success payload.
            return BaseObjectResponse.buildSuccessResponse(managerService.unhook(xmid, unhookInfo,user, filterParam));
        } catch (Exception e) {
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     * 获取地类图斑分组统计信息
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/dlGroupArea.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse dlGroupArea(HttpServletRequest request, String taskId) {
        try {
            SysUserUtil.getSysUser(request);
            BaseObjectResponse response = new BaseObjectResponse();
            // The taskId is passed through unchanged, and the grouped areas returned by
            // getDlbmGroupArea become the response data.
            response.setData(managerService.getDlbmGroupArea(taskId));
            return response;
        } catch (Exception e) {
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     * 发送数据核验
     * @param request
     * @param blocks
     * @return
     */
    @RequestMapping(value = "/dataVerity.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse sendDataVerify(HttpServletRequest request, @RequestBody List<TaskBlockDTO> blocks) {
        try {
            SysUserUtil.getSysUser(request);
            BaseObjectResponse response = new BaseObjectResponse();
            // The blocks posted as a JSON array are passed whole to sendDataVerify, and its return
            // value becomes the response data.
            response.setData(managerService.sendDataVerify(blocks));
            return response;
        } catch (Exception e) {
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     * 下载确认单，须带当前用户的令牌（参数 token 或请求头）
     * @param request
     * @param response
     * @param xmid
     * @param filterParam
     * @param qrdType 确认单类型
     */
    @RequestMapping(value = "/downloadQrd.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public void downloadQrd(HttpServletRequest request, HttpServletResponse response, String xmid, String filterParam, String qrdType, Boolean isZip, final Boolean isDelOld) throws IllegalAccessException {
        // The DTO is filled from request parameters before the user is resolved. isZip and
        // isDelOld are boxed Booleans, so a parameter that is absent leaves the matching DTO field
        // null.
        QrdDownloadDTO qrdDownloadDTO = new QrdDownloadDTO();
        qrdDownloadDTO.setXmid(xmid);
        qrdDownloadDTO.setFilterParam(filterParam);
        qrdDownloadDTO.setIsZip(isZip);
        qrdDownloadDTO.setQrdType(qrdType);
        qrdDownloadDTO.setIsDelOld(isDelOld);

        SysUser user = SysUserUtil.getSysUser(request); // 下载路径不经登录拦截：令牌取自参数 token 或请求头
        if (user == null) {
            // This exception is not caught here, so it leaves the handler instead of becoming a
            // failure response as errors do in the other endpoints.
            throw new IllegalAccessException("无效token或token已过期");
        }
        qrdDownloadDTO.setUser(user);
        // managerService writes the document into response itself. The method returns nothing, so
        // @ResponseBody has no value to serialise.
        managerService.downloadQrd(response, qrdDownloadDTO);
    }
    /**
     * 补充耕地重复验证
     *
     * @param wkts
     * @return
     */
    @RequestMapping(value = "/repeatVerify.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse blockRepeatVerify(@RequestBody List<String> wkts) {
        try {
            // The posted strings go to blockRepeatVerify as one list. The success response carries
            // no data, so a thrown exception is the only way this handler reports a failed check.
            managerService.blockRepeatVerify(wkts);
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception e) {
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }
}
