/*
 * Exposes the indicator synchronisation endpoints under /zbph/zbsync, and most handlers pass their
 * parameters straight to ZbsyncService and wrap the result in a BaseObjectResponse. A missing or
 * blank xzqdm or zbnd is replaced by the configured defaultXzqdm or defaultZbnd before the service
 * call. The history and carry-over endpoints first fetch a JSONObject and then hand that same
 * object to ZbrkService for saving before returning it. Paging and deletion of BjjkqqjlSyncDetail
 * records go through BjjkqqjlSyncService, where an exception is turned into a FAILURE status.
 * readZip selects pending ZBKOperateDetail rows from the repository and passes them on for
 * processing.
 */
package com.garralin.stxf.action.zbph;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.dto.EasyUIResponse;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOperateDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;
import com.garralin.onemap.zbph.service.zbsync.BjjkqqjlSyncService;
import com.garralin.onemap.zbph.service.zbsync.UsermanageService;
import com.garralin.onemap.zbph.service.zbsync.ZbrkService;
import com.garralin.onemap.zbph.service.zbsync.ZbsyncService;
import com.google.common.collect.Lists;

import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
* @Description: 指标同步
*/
@Controller
@RequestMapping("/zbph/zbsync")
public class ZBSyncAction {

    private static final Logger log = LoggerFactory.getLogger(ZBSyncAction.class);

    @Autowired
    private ZbsyncService zbsyncService;

    @Autowired
    private ZbrkService zbrkService;

    @Autowired
    private BjjkqqjlSyncService bjjkqqjlSyncService;

    @Autowired
    private UsermanageService usermanageService;

    @Autowired
    private ZBKOperateDetailRepository zbkOperateDetailRepository;

    // 请求未传xzqdm、zbnd时使用的默认值
    @Value("${project.zbsync.nonSync.zbnd}")
    protected String defaultZbnd;
    @Value("${project.zbsync.nonSync.xzqdm}")
    protected String defaultXzqdm;

    @ApiOperation("修改密码")
    @RequestMapping(value = "/updatePwd.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse updatePwd(@RequestParam(value = "oldpwd", required = true) String oldpwd,
                                  @RequestParam(value = "newpwd", required = true) String newpwd) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // Both passwords go to resetPassword unchanged, with no check here, and whatever that call
        // returns becomes the response data.
        baseObjectResponse.setData(usermanageService.resetPassword(oldpwd,newpwd));
        return baseObjectResponse;
    }

    @ApiOperation("获取指标上限")
    @RequestMapping(value = "/getZbsx.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getZbsx(@RequestParam(value = "xzqdm", required = false) String xzqdm,
                                @RequestParam(value = "zbnd", required = false) String zbnd) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // StrUtil.isBlank treats null, empty and whitespace-only strings as blank, so xzqdm="  "
        // falls back to defaultXzqdm. Each parameter is defaulted on its own, so a request can
        // supply xzqdm and still get defaultZbnd.
        baseObjectResponse.setData(zbsyncService.getZbsx(StrUtil.isBlank(xzqdm)?defaultXzqdm:xzqdm, StrUtil.isBlank(zbnd)?defaultZbnd:zbnd));
        return baseObjectResponse;
    }

    @ApiOperation("基础指标库信息同步")
    @RequestMapping(value = "/syncJczbk.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse syncJczbk(@RequestParam(value = "xzqdm", required = false) String xzqdm) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // Only the region code is needed here, and it falls back to defaultXzqdm when it is blank.
        baseObjectResponse.setData(zbsyncService.syncJczbk(StrUtil.isBlank(xzqdm)?defaultXzqdm:xzqdm));
        return baseObjectResponse;
    }

    @ApiOperation("建设项目挂钩补充耕地指标信息（占补关系）挂钩")
    @RequestMapping(value = "/syncZbgx.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse syncZbgx(@RequestParam("xmid") String xmid) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // xmid is a required request parameter, so Spring rejects a request without it before this
        // method runs.
        baseObjectResponse.setData(zbsyncService.syncZbgx(xmid));
        return baseObjectResponse;
    }

    @ApiOperation("建设项目挂钩补充耕地指标信息（占补关系）解挂")
    @RequestMapping(value = "/cxggZbgx.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse cxggZbgx(@RequestParam("xmid") String xmid) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // Mirror of syncZbgx: takes the same project id and calls cxggZbgx instead of syncZbgx.
        baseObjectResponse.setData(zbsyncService.cxggZbgx(xmid));
        return baseObjectResponse;
    }

    @ApiOperation("建设项目挂钩补充耕地指标信息（占补关系）核销（省级获取）")
    @RequestMapping(value = "/hxZbgx.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public void hxZbgx(@RequestParam(value = "xmid", required = false) String xmid) {
        // The handler returns void and builds no response object, and the optional xmid reaches
        // hxZbgx as null when it is absent.
        zbsyncService.hxZbgx(xmid);
    }

    @ApiOperation("获取基础指标库数据(含各类指标)")
    @RequestMapping(value = "/getAllzb.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getAllzb(@RequestParam("xzqdm") String xzqdm,
                                 @RequestParam("zbnd") String zbnd) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // Both parameters are required, so they cannot be missing, but an empty value such as
        // zbnd= still falls back to the default.
        baseObjectResponse.setData(zbsyncService.getAllzb(StrUtil.isBlank(xzqdm)?defaultXzqdm:xzqdm, StrUtil.isBlank(zbnd)?defaultZbnd:zbnd));
        return baseObjectResponse;
    }

    @ApiOperation("获取历史指标")
    @RequestMapping(value = "/getHistoryDetails.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getHistoryDetails(@RequestParam(value = "xzqdm", required = false) String xzqdm) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // The JSON is fetched first and then saved on the next line. If saving throws, the
        // exception leaves the method and the fetched data is not returned.
        JSONObject jsonObject = zbsyncService.getHistoryDetails(StrUtil.isBlank(xzqdm)?defaultXzqdm:xzqdm);
        zbrkService.saveHistoryDetails(jsonObject);

        baseObjectResponse.setData(jsonObject);
        return baseObjectResponse;
    }

    @ApiOperation("获取结转指标")
    @RequestMapping(value = "/getCarryoverIndex.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getCarryoverIndex(@RequestParam(value = "xzqdm", required = false) String xzqdm) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        JSONObject jsonObject = zbsyncService.getCarryoverIndex(StrUtil.isBlank(xzqdm)?defaultXzqdm:xzqdm);
        // The same fetch-then-save order as getHistoryDetails, but saveCarryoverIndex stores the
        // carry-over data.
        zbrkService.saveCarryoverIndex(jsonObject);

        baseObjectResponse.setData(jsonObject);
        return baseObjectResponse;
    }

    @ApiOperation("获取部级操作指标操作明细")
    @RequestMapping(value = "/getAllzbczmx.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse getAllzbczmx(@RequestParam(value = "xzqdm", required = false) String xzqdm,
                                     @RequestParam(value = "zbnd", required = false) String zbnd) {

        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // Both xzqdm and zbnd are optional and default independently before the service call.
        baseObjectResponse.setData(zbsyncService.getAllzbczmx(StrUtil.isBlank(xzqdm)?defaultXzqdm:xzqdm, StrUtil.isBlank(zbnd)?defaultZbnd:zbnd));
        return baseObjectResponse;
    }

    @ApiOperation("操作明细同步")
    @RequestMapping(value = "/syncZbczmx.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse syncZbczmx(@RequestBody(required = true) JSONObject data) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // The body must be shaped {"data": {...}}, and only the inner object is forwarded.
        // fastjson returns null for an absent key, so a body without "data" passes null to
        // createHttp.
        JSONObject param = data.getJSONObject("data");
        // The fixed path "/index/syncZbczmx" selects the remote operation that createHttp calls.
        baseObjectResponse.setData(zbsyncService.createHttp(param,"/index/syncZbczmx"));
        return baseObjectResponse;
    }

    @ApiOperation("入库部级指标库数据")
    @RequestMapping(value = "/inputBjZbk.json", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse inputBjZbk() {
        // The reply is an empty BaseResponse and carries nothing from inputBjZbk.
        zbsyncService.inputBjZbk();
        return new BaseResponse();
    }

    @ApiOperation(value = "分页查询")
    @ResponseBody
    @RequestMapping(value = "/findPages.json", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public EasyUIResponse findPages(@RequestParam(name = "filterParam", required = false) String filterParam,
                                    @RequestParam(name = "sortParam", required = false, defaultValue = "") String sortParam,
                                    @RequestParam(name = "page", defaultValue = "1") int page,
                                    @RequestParam(name = "rows", defaultValue = "10") int size) {
        EasyUIResponse response = EasyUIResponse.buildSuccessResponse();
        try {
            // The client sends a 1-based page number and Spring Data pages are 0-based, so page=1
            // becomes 0 and page=3 becomes 2.
            Page<BjjkqqjlSyncDetail> pages = bjjkqqjlSyncService.findPages(filterParam,sortParam,page-1,size);
            response.setRows(pages.getContent());
            response.setTotal(pages.getTotalElements());
        } catch (Exception e) {
            // On any exception the status becomes FAILURE and rows and total stay unset.
            e.printStackTrace();
            response.setStatus("FAILURE");
        }

        return response;
    }

    @ApiOperation(value = "根据Id删除部请求接口记录")
    @ResponseBody
    @RequestMapping(value = "/delBjjkqqjlById.do", method = {RequestMethod.GET, RequestMethod.POST}, produces = "application/json;charset=UTF-8")
    public BaseResponse delBjjkqqjlById(@RequestParam(name = "id") String id) {
        BaseObjectResponse response = new BaseObjectResponse();
        try {
            // On success the response carries no data, and on an exception only the status changes
            // to FAILURE.
            bjjkqqjlSyncService.delBjjkqqjlById(id);
        } catch (Exception e) {
            e.printStackTrace();
            response.setStatus("FAILURE");
        }
        return response;
    }

    @ApiOperation("上传部级新指标入库地块")
    @RequestMapping(value = "/readZip.do", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse readZip(@RequestParam(value = "xzqdm", required = false) String xzqdm) {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // The current time is the cut-off, so only details dated strictly before this request are
        // picked up.
        Date now = new Date();
        // Selects details whose syncFlag is "0" and whose region matches xzqdm, leaving out the
        // FNJSZYGDJGRK input type and the JSXMGGCK output type. Unlike the other endpoints, xzqdm
        // is not defaulted here and is passed as received, possibly null.
        List<ZBKOperateDetail> czmxs = zbkOperateDetailRepository.findBySyncFlagAndDateBeforeAndZbxzqdmAndCzlxNotIn("0", now, xzqdm, Lists.newArrayList(EnumZBKInputType.FNJSZYGDJGRK.toValue(),
                EnumZBKOutputType.JSXMGGCK.toValue()));
        zbsyncService.readZipForBxt(czmxs);
        // The data is set to an empty string, so the caller learns only that the call finished
        // without an exception.
        baseObjectResponse.setData("");
        return baseObjectResponse;
    }

    @ApiOperation("保存指标前地类表中")
    @RequestMapping(value = "/insertZbkQdl.do", method = {RequestMethod.POST,RequestMethod.GET}, produces = "application/json;charset=UTF-8")
    @ResponseBody
    public BaseResponse insertZbkQdl() {
        BaseObjectResponse baseObjectResponse = new BaseObjectResponse();
        // Takes no parameters, so whatever insertZbkQdl saves is chosen entirely inside the
        // service.
        zbsyncService.insertZbkQdl();
        baseObjectResponse.setData("");
        return baseObjectResponse;
    }

}
