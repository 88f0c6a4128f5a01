/*
 * Spring MVC controller for the /gdbh endpoints. Most handlers read the session user through
 * SysUserUtil, turn request parameters, JSON strings, JSON bodies or uploaded files into arguments
 * for GdbhService, and wrap its result or any exception in a BaseResponse subtype. Uploads are
 * first written to a fresh UUID-named folder under uploadDir by getFiles or getZipFile, and both
 * check each destination with ensureInside before writing. The generic table queries behind
 * findFHKTaskPages and deleteWyFile go through ModelManageService. No state is shared between
 * requests apart from the injected services and the configured upload root.
 */
package com.garralin.stxf.action;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.support.http.StringUtils;
import com.garralin.onemap.core.support.http.SysUserUtil;
import com.garralin.onemap.stxf.dto.FLZygdDTO;
import com.garralin.onemap.stxf.dto.FNZygdDTO;
import com.garralin.onemap.stxf.dto.UploadAttach;
import com.garralin.onemap.stxf.service.GdbhService;
import com.garralin.onemap.stxf.utils.FileUtils;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.web.anno.RequireAuth;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdYjk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/gdbh")
@PropertySource("classpath:application-project.properties")
public class GdbhAction {

    /**
     * Used only for the importZYGD timing lines and batchCheckZYGD failures; the other handlers
     * print stack traces instead.
     */
    private static final Logger log = LoggerFactory.getLogger(GdbhAction.class);

    /**
     * Root folder for uploaded files. getFiles and getZipFile append a per-request subfolder to it
     * and reject any destination whose normalized path lies outside it.
     */
    @Value("${project.uploadDir}")
    protected String uploadDir;

    /**
     * Does the reading, writing, checking and generating for almost every endpoint; this
     * controller only adapts request data to its arguments.
     */
    @Autowired
    GdbhService   gdbhService;

    /**
     * Used only by findFHKTaskPages and deleteWyFile, for queries that name their table at run
     * time.
     */
    @Autowired
    private ModelManageService modelManageService;

    /**
     * Parses data as a JSON object and attach as a JSON array of UploadAttach, then passes both
     * with the session user to importJHK and returns that response unchanged.
     */
    @RequireAuth
    @RequestMapping(value = "/importJHK.do", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public BaseResponse importJHK(HttpServletRequest request,
            @RequestParam(name = "data")String data,
            @RequestParam(name = "attach")String attach) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // A missing session user ends the call with a failure message before any parsing; the
            // same guard opens the next five handlers.
            if (user == null) {
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
            // Malformed JSON in either parameter throws here and lands in the catch block, which
            // turns it into a failure response.
            Map<String, Object> dataMap = JSONObject.parseObject(data);
            List<UploadAttach> attachList = JSONArray.parseArray(attach, UploadAttach.class);
            return gdbhService.importJHK(dataMap, attachList, user);
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }


    @RequestMapping(value = "/updateXmxx.do", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public BaseResponse updateXmxx(HttpServletRequest request,
            @RequestParam(name = "data")String data,
            String attach,
            @RequestParam(name = "type")String type) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            if (user == null) {
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
            // type picks the update: XmxxType.LX routes to updateJhk and XmxxType.YS to updateFhk.
            // Any other value updates nothing, yet the call still reports success with 成功.
            if (XmxxType.LX.type.equals(type)) {
                gdbhService.updateJhk(data, attach,user);
            } else if(XmxxType.YS.type.equals(type)){
                gdbhService.updateFhk(data, attach,user);
            }
            return BaseObjectResponse.buildSuccessResponse("成功");
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/queryBlocks.do", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public BaseResponse queryBlocks(HttpServletRequest request,
            @RequestParam String projectId,
            @RequestParam String type) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            if (user == null) {
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
            // The blocks found for the project and type become the data of a new response object.
            BaseObjectResponse baseResponse = new BaseObjectResponse();
            baseResponse.setData(gdbhService.queryBlocks(projectId,type));
            return baseResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/updateBlocks.do", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public BaseResponse updateBlocks(HttpServletRequest request,
            String blocks,
            String type) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            if (user == null) {
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
           // blocks and type pass through as unparsed strings, so their format is whatever the
           // service expects.
           gdbhService.updateBlocks(blocks,type);
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/inputZbk.do", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public BaseResponse inputZbk(HttpServletRequest request,
            String projectId) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            if (user == null) {
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
            // The argument order here is projectId then user, the reverse of inputZbkZygd below.
            gdbhService.inputZbk(projectId,user);
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/inputZbkZygd.do", method = { RequestMethod.GET, RequestMethod.POST })
    @ResponseBody
    public BaseResponse inputZbkZygd(HttpServletRequest request,
            String projectId) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            if (user == null) {
                return BaseObjectResponse.buildFailureResponse("获取用户信息失败！");
            }
            // Here the user comes first and projectId second.
            gdbhService.inputZbkZygd(user,projectId);
            return BaseObjectResponse.buildSuccessResponse();
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping("/importFHK.do")
    @ResponseBody
    public BaseResponse importFHK(HttpServletRequest request,
            @RequestParam(name = "data")String data,
            @RequestParam(name = "attach")String attach) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // Same parsing as importJHK. This handler has no separate user check, so the user goes
            // to the service exactly as SysUserUtil returned it.
            Map<String, Object> dataMap = JSONObject.parseObject(data);
            List<UploadAttach> attachList = JSONArray.parseArray(attach, UploadAttach.class);
            return gdbhService.importFHK(dataMap, attachList, user);
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping("/importFHK2ZBK.do")
    @ResponseBody
    public BaseResponse importFHK2ZBK(HttpServletRequest request,
            @RequestParam(name = "projectId") String projectId) throws Exception {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The value returned by saveFHK2ZBK becomes the data of a success response. If there
            // is no session user, user.getId() throws and the catch block turns that into a
            // failure response.
            return BaseObjectResponse.buildSuccessResponse(gdbhService.saveFHK2ZBK(projectId, user.getId()));
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping("/lockAllZYGD.do")
    @ResponseBody
    public BaseResponse lockAllZYGD(HttpServletRequest request) {
        try {
            // lockAllZygd takes no project or user, so the lock is not narrowed by anything in the
            // request.
            gdbhService.lockAllZygd();
            return BaseObjectResponse.buildSuccessResponse("成功");
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping("/importFNZYGD.do")
    @ResponseBody
    public BaseResponse importFNZYGD(HttpServletRequest request, @RequestBody FNZygdDTO fnZygdDTO) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The body is JSON bound to FNZygdDTO. The service builds the whole response, which is
            // returned as is.
            return gdbhService.importFNZYGD(fnZygdDTO, user);
        } catch (Exception e){
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping("/importZYGD.do")
    @ResponseBody
    public BaseResponse importZYGD(HttpServletRequest request, @RequestBody FLZygdDTO flZygdDTO) {
        try {
            // Start and end are logged with the thread id and name so that overlapping imports can
            // be paired up in the log. The elapsed figure is wall-clock milliseconds: for example,
            // a start of 1000 and an end of 3500 log 2500.
            log.error(String.format("线程id:%s,线程名称：%s,importZYGD接口开始执行时间:%s", Thread.currentThread().getId(), Thread.currentThread().getName(),
                    DateUtil.now()));
            long start = System.currentTimeMillis();
            SysUser user = SysUserUtil.getSysUser(request);
            BaseResponse baseResponse = gdbhService.importZYGD(flZygdDTO, user);
            long end = System.currentTimeMillis();
            log.error(String.format("线程id:%s,线程名称：%s,importZYGD接口结束执行时间:%s，总耗时:%s", Thread.currentThread().getId(), Thread.currentThread().getName(),
                    DateUtil.now(), end - start));
            return baseResponse;
        } catch (Exception e){
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping("/bacthCheckZYGD.do")
    @ResponseBody
    public BaseResponse batchCheckZYGD(HttpServletRequest request, MultipartFile file) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The multipart part named file is passed with the user's id and username, and the
            // check result becomes the data. A failure is logged with its stack trace through log.
            return BaseObjectResponse.buildSuccessResponse(gdbhService.batchCheckZYGD(user.getId(), user.getUsername(), file));
        } catch (Exception e){
            log.error("执行失败：", e);
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequireAuth
    @RequestMapping("/deleteZYGD.do")
    @ResponseBody
    public BaseResponse deleteZYGD(HttpServletRequest request, @RequestParam String projectId) {
        try {
            // Deletion is keyed only by projectId. Success carries an empty message.
            gdbhService.deleteZYGD(projectId);
            return BaseObjectResponse.buildSuccessResponse("");
        } catch (Exception e){
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/detailFNZYGD.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse detailFNZYGD(HttpServletRequest request, @RequestParam String projectId) {
        // This object is used only on the failure path; on success the service's own response is
        // returned.
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            return gdbhService.detailFNZYGD(projectId);
        } catch (Exception e) {
            e.printStackTrace();
            baseObjectResponse.setStatus("FAILURE");
            baseObjectResponse.setMessage(e.getMessage());
            return baseObjectResponse;
        }
    }

    @RequestMapping(value = "/detailZYGD.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse detailZYGD(HttpServletRequest request, @RequestParam String projectId) {
        // As in detailFNZYGD, the object is filled only when the service throws.
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            return gdbhService.detailZYGD(projectId);
        } catch (Exception e) {
            e.printStackTrace();
            baseObjectResponse.setStatus("FAILURE");
            baseObjectResponse.setMessage(e.getMessage());
            return baseObjectResponse;
        }
    }

    @RequireAuth
    @RequestMapping(value = "/checkZYGD.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse checkZYGD(HttpServletRequest request, @RequestBody Map<String, Object> data) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
           // The body must be a JSON object whose data member is an array of objects. If data is
           // not a list, the cast throws and the catch reports FAILURE; a missing data key passes
           // null to the service.
           List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("data");
            return gdbhService.checkZYGD(user, datas);
        } catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
            return baseResponse;
        }
    }

    @RequireAuth
    @RequestMapping(value = "/downloadZYGD.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse downloadZYGD(HttpServletRequest request, HttpServletResponse response, String projectId) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The service writes the file into response.
            gdbhService.downloadCheckCode(projectId,response);
            return null; // the file is the answer: a body after it cannot be written
        } catch (Exception e) {
            // The failure here carries only the exception message, through BaseResponse rather
            // than BaseObjectResponse.
            return BaseResponse.buildFailureResponse(e.getMessage());
        }
    }

    @RequireAuth
    @RequestMapping(value = "/checkFNZYGD.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse checkFNZYGD(HttpServletRequest request, @RequestBody Map<String, Object> data) {
        BaseObjectResponse baseResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("data");
            // Unlike checkZYGD, only the user id is passed, not the whole SysUser.
            return gdbhService.checkFNZYGD(user.getId(), datas);
        } catch (Exception e) {
            baseResponse.setStatus("FAILURE");
            baseResponse.setMessage(e.getMessage());
            e.printStackTrace();
            return baseResponse;
        }
    }


    @RequireAuth
    @RequestMapping("/importLSK.do")
    @ResponseBody
    public BaseResponse importLSK(
            HttpServletRequest request,
            @RequestParam(name = "type")String type, //构造uri
            @RequestParam(name = "datatype")String datatype,
            @RequestParam(name = "file") MultipartFile[] mfiles
    ) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // Builds a relative folder that is unique for each request, for example /lsk/ followed
            // by a random UUID on a Unix-like system, so two uploads with the same file name do
            // not overwrite each other.
            String fileUri = File.separator + type + File.separator + UUID.randomUUID();
            File[] files = getFiles(mfiles, fileUri);
            // The files are already on disk under uploadDir when the service reads them; datatype
            // is forwarded unchanged.
            return gdbhService.importLSK(files, user.getId(), datatype);
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     *
     * @param request
     * @param check shp文件解析校验
     * @param type 项目文件类型
     * @param file
     * @return
     */
    @RequireAuth
    @RequestMapping("/importShpFile.do")
    @ResponseBody
    public BaseResponse importShpFile(HttpServletRequest request,
            @RequestParam(name = "check", required = false) Boolean check,
            @RequestParam(name = "type")String type,
            @RequestParam(name = "file") MultipartFile file
    ) {
        // On success the data is the project id returned by the service; check is optional and may
        // reach the service as null.
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            String fileUri = File.separator + type + File.separator + UUID.randomUUID();
            // Saves and unpacks the archive, then returns the files of the subdirectory it finds,
            // or null when there is none.
            File[] files = getZipFile(file, fileUri);
            String projectId = gdbhService.importShpFile(files, fileUri, user.getId(), type,check);
            baseObjectResponse.setData(projectId);
        } catch (Exception e) {
            e.printStackTrace();
           baseObjectResponse.setStatus("FAILURE");
           baseObjectResponse.setMessage(e.getMessage());
        }
        return baseObjectResponse;
    }

    @RequireAuth
    @RequestMapping(value = "/generateJhkGty.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse generateJhkGty(HttpServletRequest request, @RequestParam String projectIds) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            // projectIds is passed as one string, so any splitting of it happens in the service.
            // Success returns a response without data.
            gdbhService.generateJhkGty(projectIds);
        } catch (Exception e) {
            e.printStackTrace();
            baseObjectResponse.setStatus("FAILURE");
            baseObjectResponse.setMessage(e.getMessage());
        }
        return baseObjectResponse;
    }

    @RequireAuth
    @RequestMapping(value = "/generateFhkGty.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse generateFhkGty(HttpServletRequest request, @RequestParam String projectIds) {
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The service builds the response itself; a failure carries only the exception
            // message.
            return gdbhService.generateFhkGty(projectIds);
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e.getMessage());
        }
    }

    /**
     * 根据pzd获取地块
     * @param request
     * @param projectId
     * @param tableName
     * @param lng
     * @param lat
     * @param radius
     * @return
     */
    @RequestMapping(value = "/getDkByPzd", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getDkByPzd(HttpServletRequest request, @RequestParam String projectId,
            @RequestParam String tableName, @RequestParam Double lng, @RequestParam Double lat, @RequestParam Double radius) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            // The point given by lng and lat, the radius and the table name all go straight to the
            // service, and the returned map becomes the data.
            Map<String, Object> map = gdbhService.getDkByPzd(projectId, tableName, lng, lat, radius);
            baseObjectResponse.setData(map);
        } catch (Exception e) {
            e.printStackTrace();
            baseObjectResponse.setStatus("FAILURE");
            baseObjectResponse.setMessage(e.getMessage());
        }
        return baseObjectResponse;
    }

    @RequestMapping(value = "/findFHKTaskPages.json", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse findFHKTaskPages(
            @RequestParam(name = "filterParam", required = false) String filterParam,
            @RequestParam(name = "sortParam", required = false, defaultValue = "") String sortParam,
            @RequestParam(name = "page", defaultValue = "1") int page,
            @RequestParam(name = "rows", defaultValue = "10") int rows,
            @RequestParam(name = "tableName") String tableName,
            @RequestParam(name = "groupCode", required = false) String groupCode) {
        // Starts as a success; rows and total are filled only when the query completes.
        EasyUIResponse response = EasyUIResponse.buildSuccessResponse();
        try {
            // filterParam is turned into a filter by the static requestFilter, and sortParam into
            // an ordering for that table. Note that rows is passed before page; they default to 10
            // and 1.
            Page<Map<String, Object>> pages = modelManageService.findPageList(tableName, groupCode, ModelManageService.requestFilter(filterParam),
                    modelManageService.requestOrder(tableName, sortParam), rows, page);
            response.setRows(pages.getContent());
            response.setTotal(pages.getTotalElements());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only the status changes, so rows and total stay unset.
            response.setStatus("FAILURE");
        }
        return response;
    }

    @RequestMapping(value = "/createJhkProject.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse createJhkProject(HttpServletRequest request) {

        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The map describing the new project becomes the data; createFhkProject and
            // createYjkProject below follow the same pattern.
            Map<String, String> pro = gdbhService.createJhkProject(user);
            baseObjectResponse.setData(pro);
            return baseObjectResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/createFhkProject.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse createFhkProject(HttpServletRequest request) {

        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            Map<String, String> pro = gdbhService.createFhkProject(user);
            baseObjectResponse.setData(pro);
            return baseObjectResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/createYjkProject.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse createYjkProject(HttpServletRequest request) {

        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            Map<String, String> pro = gdbhService.createYjkProject(user);
            baseObjectResponse.setData(pro);
            return baseObjectResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/yjk/save.do", method = RequestMethod.POST, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse saveYjkInfo(@RequestBody ProjectGdbhCbbcgdYjk info, HttpServletRequest request) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // Overwrites any xzqdm sent in the body with the session user's value before saving,
            // so the saved record always takes the caller's own value.
            info.setXzqdm(user.getXzqdm());
            baseObjectResponse.setData(gdbhService.saveYjkInfo(info));
            return baseObjectResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/yjk/queryById.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryYjkById(@RequestParam String id) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            baseObjectResponse.setData(gdbhService.queryYjkById(id));
            return baseObjectResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/yjk/queryPage.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse queryPageYjk(String yjbh, String name, Integer status, Integer ruleStatus, @RequestParam Integer page, @RequestParam Integer size, HttpServletRequest request) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            SysUser user = SysUserUtil.getSysUser(request);
            // The query is limited to the session user's xzqdm. yjbh, name, status and ruleStatus
            // are optional and may be null, while page and size are required.
            baseObjectResponse.setData(gdbhService.queryPageYjk(yjbh, name, status, ruleStatus, user.getXzqdm(),page, size));
            return baseObjectResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    @RequestMapping(value = "/yjk/deleteById.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse deleteYjkById(@RequestParam String id) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            // Success returns an empty response without data.
            gdbhService.deleteYjkById(id);
            return baseObjectResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }


    @RequestMapping(value = "/deleteWyFile.do", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse deleteWyFile(@RequestParam String id,String type) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        try {
            // type chooses the table and attachment type, compared without regard to case, so FHK
            // and fhk both pick the fhk table.
            String tableName = "";
            String fjType = "";
            if("jhk".equalsIgnoreCase(type)){
                tableName = "tb_project_gdbh_cbbcgd_jhk_xzgdfw";
                fjType = "JHK1";
            }else if("fhk".equalsIgnoreCase(type)){
                tableName = "tb_project_gdbh_cbbcgd_fhk_xzgdfw";
                fjType = "FHK1";
            }else if("lsk".equalsIgnoreCase(type)){
                tableName = "tb_project_gdbh_cbbcgd_lsk_xzgdfw";
                fjType = "LSK1";
            }
            // A blank id skips the lookup and deletion, and an empty response is still returned.
            if(StringUtils.isNotBlank(id)){
                // For example, id "a,b" gives the elements a and b, which below become the clause
                // and f_project_id in ('a','b').
                String[] idList = id.split(",");

                List<String> ids = new ArrayList<>();
                if(idList != null && idList.length > 0){
                    for(int i = 0; i < idList.length ; i ++){
                        // quotes are doubled so an id cannot break out of the SQL literal
                        ids.add("'"+idList[i].replace("'", "''") +"'");
                    }
                    // Fetches only the f_id column of rows belonging to the listed projects, and
                    // passes those rows to deleteWyFileById.
                    List<Map<String, Object>> gdList = modelManageService.findFieldList(tableName,
                            " and f_project_id in ("+String.join(",",ids)+")" , new String[]{"f_id"});
                    gdbhService.deleteWyFileById(gdList);
                }
            }
            return baseObjectResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return BaseObjectResponse.buildFailureResponse(e);
        }
    }

    /**
     * Returns the plain text test! as the body.
     */
    @RequestMapping(value = "/test", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String test() {

        return "test!";
    }

    // ==== 辅助方法

    private File[] getFiles(MultipartFile[] files, String fileUri) throws Exception {

        // Builds uploadDir plus the request folder plus a separator; every uploaded file is saved
        // directly in this folder.
        String destPath = uploadDir + fileUri + File.separator;
        File destDir = new File(destPath);
        // The check runs before mkdirs, so a folder that resolves outside uploadDir is never
        // created.
        ensureInside(new File(uploadDir + File.separator), destDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // Output index i holds the saved copy of input file i.
        File[] destFiles = new File[files.length];

        for(int i = 0; i < files.length; i ++) {
            MultipartFile file = files[i];

            // The client's own file name is used. If it resolves outside destDir, for example
            // ../x.shp, ensureInside throws before anything is written.
            String fileName = file.getOriginalFilename();

            String fileFullName = destDir + File.separator + fileName;
            File dest = new File(fileFullName);
            ensureInside(destDir, dest);
            // If a later file fails, the files already transferred stay on disk and the exception
            // reaches the handler.
            file.transferTo(dest);
            destFiles[i] = dest;
        }

        return destFiles;
    }

    private File[] getZipFile(MultipartFile file, String fileUri) throws Exception {

        // Same folder layout and the same check as getFiles, but for a single archive.
        String destPath = uploadDir + fileUri + File.separator;
        File destDir = new File(destPath);
        ensureInside(new File(uploadDir + File.separator), destDir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        String fileName = file.getOriginalFilename();

        String fileFullName = destDir + File.separator + fileName;
        File dest = new File(fileFullName);
        ensureInside(destDir, dest);
        file.transferTo(dest);

        String unZipPath = destDir + File.separator;
        // The archive, its folder and the charset name gbk are passed to FileUtils.unpack, which
        // targets the same folder the archive was saved in.
        FileUtils.unpack(dest, destDir, "gbk");

        File unZipDir = new File(unZipPath);
        File[] files = null;
        // The saved archive is a plain file, so only unpacked folders match below. If several
        // folders are present, the last one listed wins; if none are present, files stays null.
        File[] subFiles = unZipDir.listFiles();
        for (File subFile : subFiles) {
            if (subFile.isDirectory()) {
                files = subFile.listFiles();
            }
        }
        return files;
    }

    /**
     * Throws IOException when target's absolute, normalized path does not start with base's.
     * Path.startsWith compares whole name elements, so /data/up2 is not inside /data/up. For
     * example, /data/up/x/../../etc normalizes to /data/etc and is rejected.
     */
    private static void ensureInside(File base, File target) throws IOException {
        Path basePath = base.toPath().toAbsolutePath().normalize();
        Path targetPath = target.toPath().toAbsolutePath().normalize();
        if (!targetPath.startsWith(basePath)) {
            throw new IOException("文件路径无效：" + target.getPath());
        }
    }
}
