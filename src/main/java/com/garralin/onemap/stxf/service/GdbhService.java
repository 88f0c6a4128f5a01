/*
 * Serves the cultivated-land (gdbh) business over model tables named PREFIX plus a type (jhk, fhk,
 * lsk, zygd) and their plot tables, mostly through ModelManageService, with JdbcTemplate for
 * direct SQL. New project and check codes come from serial, a per-head Redis counter retried until
 * a predicate says the code is unused. Indicators move through the ZBK ledger: fhk projects are
 * stored in or taken out, a zygd project draws from its region's balance once, and deleting an
 * unlocked zygd project puts its draw back. inLibrary reads the ledger's net row count to tell
 * which of these states a project is in, and drawZygd, check and deleteZYGD all branch on it.
 * check ties the zygd rules together by comparing plot areas with f_area, drawing indicators when
 * not yet drawn and writing check codes to the project and its plots.
 */
package com.garralin.onemap.stxf.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garralin.base.dto.BaseObjectResponse;
import com.garralin.base.dto.BaseResponse;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.base.support.SnowflakeIdWorker;
import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.system.SysUserService;
import com.garralin.onemap.stxf.dto.FLZygdDTO;
import com.garralin.onemap.stxf.dto.FNZygdDTO;
import com.garralin.onemap.stxf.dto.UploadAttach;
import com.garralin.onemap.stxf.utils.FileUnZipRar;
import com.garralin.onemap.stxf.utils.FileUtils;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;
import com.garralin.zhgd.dao.IProjectLskFhkDao;
import com.garralin.zhgd.dao.OutCheckGtyDao;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdYjkRepository;
import com.garralin.zhgd.domain.BaseFile;
import com.garralin.zhgd.domain.OutCheckGty;
import com.garralin.zhgd.domain.ProjectGdbhCbbcgdYjk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.persistence.criteria.Predicate;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

import cn.hutool.core.date.DateUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

/**
 * 补充耕地（gdbh）：计划库（jhk）、复核库（fhk）项目及其地块（_xmfw 项目范围、_xzgdfw 新增耕地范围）经模型服务读写；
 * 指标库：项目的指标（耕地 f_area、水田 f_st_area、粮食产能 f_ls_cn，即指标类型 1、2、3）记入指标库台账，
 * 粮食产能的实体规模为其耕地面积 f_area
 * （ZBKOperateDetailService），余额由台账得出；预检（yjk）记录；外业核查（outcheck gty）任务。
 * 占用耕地（zygd，占用类型 f_zylx FL/FN，地块 _zygd_zyfw）：导入、检查（扣减指标、给检查码）、锁定、删除（退回指标）；
 * 返回库（lsk）项目由 shapefile 导入，与复核库项目同在视图 v_project_lskfhk（ProjectLskFhk）。
 */
@Service
@Transactional
public class GdbhService {
    /**
     * Table names: ZYGD is the zygd project table and ZYFW its plot table (ZYGD + "_zyfw").
     */
    private static final String PREFIX = "tb_project_gdbh_cbbcgd_";
    private static final String ZYGD = PREFIX + "zygd";
    private static final String ZYFW = ZYGD + "_zyfw";
    /**
     * plotTable accepts only these types, so the type string cannot change which table name gets
     * built into queries.
     */
    private static final Set<String> PLOT_TYPES = Set.of("jhk", "fhk", "lsk");
    /**
     * One static generator shared by all calls supplies the project ids from newProject.
     */
    private static final SnowflakeIdWorker ID_WORKER = new SnowflakeIdWorker();
    /** 指标类型、指标规模字段、名称、实体规模字段 */
    private static final String[][] INDICATORS = {{"1", "f_area", "耕地", "f_area"}, {"2", "f_st_area", "水田", "f_st_area"},
            {"3", "f_ls_cn", "粮食产能", "f_area"}};

    @Autowired
    private ModelManageService modelManageService;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;
    @Autowired
    private ProjectGdbhCbbcgdYjkRepository yjkRepository;
    @Autowired
    private OutCheckGtyDao outCheckGtyDao;
    @Autowired
    private BaseFileService baseFileService;
    @Autowired
    private SysUserService sysUserService;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private FileService fileService;
    @Autowired
    private ZBKOperateDetailService zbkOperateDetailService;
    @Autowired
    private IProjectLskFhkDao lskFhkDao;

    // ==== 项目

    /** head 加 4 位序号（Redis 计数，跳过已用的） */
    private String serial(String head, java.util.function.Predicate<String> used) {
        // One counter key per head; Redis INCR is atomic and starts a missing key at 1, so head H
        // yields H0001, H0002, and so on, and "%04d" widens to five digits past 9999.
        String key = "gdbh:code:" + head;
        String code;
        // The used test skips codes already in the table, for example when the key has expired and
        // the counter restarts at 1.
        do {
            code = head + String.format("%04d", redisTemplate.opsForValue().increment(key));
        } while (used.test(code));
        // The two-day expiry is renewed on each use, so a counter for a dated head outlives its
        // day and then goes away.
        redisTemplate.expire(key, 2, TimeUnit.DAYS);
        return code;
    }

    public Map<String, String> createJhkProject(SysUser user) {
        // A code counts as used when any jhk row already carries it in f_code.
        return newProject("JHK", user, code -> modelManageService.countList(PREFIX + "jhk", "Q_f_code_S_EQ=" + code) > 0);
    }

    public Map<String, String> createFhkProject(SysUser user) {
        return newProject("FHK", user, code -> modelManageService.countList(PREFIX + "fhk", "Q_f_code_S_EQ=" + code) > 0);
    }

    public Map<String, String> createYjkProject(SysUser user) {
        // 预检 codes are checked through the repository instead of the model service.
        return newProject("YJK", user, code -> yjkRepository.findByYjbh(code) != null);
    }

    /** 新项目的 id 与编号：前缀 + 用户的行政区代码 + 日期 + 4 位当日序号（Redis 计数，跳过已用的编号） */
    private Map<String, String> newProject(String prefix, SysUser user, java.util.function.Predicate<String> used) {
        // A blank user region falls back to "000000"; for example prefix JHK and region 320100
        // give "JHK320100" + yyyyMMdd + a four-digit serial.
        if (user == null) {
            throw new IllegalArgumentException("获取用户信息失败！");
        }
        String xzqdm = StringUtils.defaultIfBlank(user.getXzqdm(), "000000");
        Map<String, String> map = new LinkedHashMap<>();
        // The id is handed to the caller to send back as f_id on import.
        map.put("id", String.valueOf(ID_WORKER.nextId()));
        map.put("code", serial(prefix + xzqdm + DateUtil.format(new Date(), "yyyyMMdd"), used));
        map.put("xzqdm", xzqdm);
        return map;
    }

    public BaseResponse importJHK(Map<String, Object> data, List<UploadAttach> attaches, SysUser user) {
        return importProject("jhk", data, attaches, user);
    }

    public BaseResponse importFHK(Map<String, Object> data, List<UploadAttach> attaches, SysUser user) {
        return importProject("fhk", data, attaches, user);
    }

    /**
     * 项目数据（表字段，另有地块数组 xmfw、xzgdfw，各为地块字段，图形 f_shape 为 WKT 或 GeoJSON）入库：f_id 已有时改写项目并换掉其地块，
     * 否则新增（f_state 默认 1）；先上传的附件挂到项目上。答项目 f_id。
     */
    private BaseResponse importProject(String type, Map<String, Object> data, List<UploadAttach> attaches, SysUser user) {
        // Missing user or code come back as failure responses, not exceptions.
        if (user == null) {
            return BaseResponse.buildFailureResponse("获取用户信息失败！");
        }
        if (data == null || StringUtils.isBlank((String) data.get("f_code"))) {
            return BaseResponse.buildFailureResponse("缺少项目编号 f_code");
        }
        String table = PREFIX + type;
        // Works on a copy so removing the plot arrays leaves the caller's map intact.
        Map<String, Object> project = new HashMap<>(data);
        Object xmfw = project.remove("xmfw");
        Object xzgdfw = project.remove("xzgdfw");
        String id = (String) project.get("f_id");
        // For an existing project both plot layers are deleted and rebuilt from the request, so an
        // omitted xmfw or xzgdfw array leaves that layer empty.
        if (id != null && modelManageService.findObject(table, id, null) != null) {
            modelManageService.updateModel(project, table);
            for (String fw : new String[] {"_xmfw", "_xzgdfw"}) {
                modelManageService.delObject(table + fw, "Q_f_project_id_S_EQ=" + id);
            }
        } else {
            // f_state defaults to 1 only on insert; an update keeps whatever data carries.
            project.putIfAbsent("f_state", 1);
            id = (String) modelManageService.saveModel(project, table, user.getId(), true);
        }
        // Plots are saved after the project so they can carry its id in f_project_id.
        savePlots(table + "_xmfw", xmfw, project, id, user.getId());
        savePlots(table + "_xzgdfw", xzgdfw, project, id, user.getId());
        linkAttaches(id, attaches);
        return BaseObjectResponse.buildSuccessResponse((Object) id);
    }

    private void savePlots(String table, Object plots, Map<String, Object> project, String projectId, String userId) {
        // The fastjson round trip turns any list form into a JSONArray; every element must be a
        // JSON object or the cast below throws ClassCastException.
        for (Object o : plots == null ? new JSONArray() : JSON.parseArray(JSON.toJSONString(plots))) {
            Map<String, Object> plot = new HashMap<>((JSONObject) o);
            plot.put("f_project_id", projectId);
            // Plots take the project's region unless they carry their own.
            plot.putIfAbsent("xzqdm", project.get("xzqdm"));
            plot.putIfAbsent("xzqmc", project.get("xzqmc"));
            modelManageService.saveModel(plot, table, userId, true);
        }
    }

    /** 附件记录挂到 relationId 上，给了类别时改为该类别；答挂上的个数 */
    private int linkAttaches(String relationId, List<UploadAttach> attaches) {
        int n = 0;
        // A null list links nothing and answers 0; an unknown attachment id throws from findById.
        for (UploadAttach a : attaches == null ? new ArrayList<UploadAttach>() : attaches) {
            BaseFile file = baseFileService.findById(a.getId());
            file.setRelationId(relationId);
            // A blank type keeps the record's existing relationType.
            if (StringUtils.isNotBlank(a.getType())) {
                file.setRelationType(a.getType());
            }
            baseFileService.saveBaseFile(file);
            n++;
        }
        return n;
    }

    public void updateJhk(String data, String attach, SysUser user) {
        updateProject("jhk", data, attach);
    }

    public void updateFhk(String data, String attach, SysUser user) {
        updateProject("fhk", data, attach);
    }

    /** 改写项目字段（data 含 f_id）；attach 为附件 JSON 数组，挂上新附件时 f_newattach 记为 1 */
    private void updateProject(String type, String data, String attach) {
        // data must hold f_id; the id used for attachments is what updateModel returns.
        Map<String, Object> row = JSON.parseObject(data);
        String id = String.valueOf(modelManageService.updateModel(row, PREFIX + type));
        // f_newattach is set only when at least one attachment was linked.
        if (StringUtils.isNotBlank(attach) && linkAttaches(id, JSON.parseArray(attach, UploadAttach.class)) > 0) {
            modelManageService.updateModel(Map.of("f_id", id, "f_newattach", 1), PREFIX + type);
        }
    }

    /** 项目的地块：{xmfw: [...], xzgdfw: [...]}，type 为 jhk、fhk 或 lsk */
    public Map<String, Object> queryBlocks(String projectId, String type) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String fw : new String[] {"xmfw", "xzgdfw"}) {
            // plotTable rejects an unknown type before any query runs.
            map.put(fw, modelManageService.findList(plotTable(type, fw), null, "Q_f_project_id_S_EQ=" + projectId));
        }
        return map;
    }

    /** blocks 与 queryBlocks 所答同形：各地块按 f_id 改写所给字段 */
    public void updateBlocks(String blocks, String type) {
        JSONObject map = JSON.parseObject(blocks);
        for (String fw : new String[] {"xmfw", "xzgdfw"}) {
            JSONArray rows = map.getJSONArray(fw);
            // A layer missing from blocks is skipped; each row updates only the fields it carries.
            for (int i = 0; rows != null && i < rows.size(); i++) {
                modelManageService.updateModel(rows.getJSONObject(i), plotTable(type, fw));
            }
        }
    }

    private static String plotTable(String type, String fw) {
        // The membership test is null-safe, so a null type throws here and never reaches
        // toLowerCase below.
        if (!PLOT_TYPES.contains(StringUtils.lowerCase(type))) {
            throw new IllegalArgumentException("未知的项目类型：" + type);
        }
        return PREFIX + type.toLowerCase() + "_" + fw;
    }

    private Map<String, Object> project(String type, String projectId) {
        // A blank id fails without a lookup; both cases throw the same "项目不存在" error.
        Map<String, Object> p = StringUtils.isBlank(projectId) ? null : modelManageService.findObject(PREFIX + type, projectId, null);
        if (p == null) {
            throw new IllegalArgumentException("项目不存在：" + projectId);
        }
        return p;
    }

    /** shapefile（files 中的 .shp 及其同名文件）的各图形作一个新项目（jhk 或 fhk）的新增耕地地块；check 时校验图形。答项目 id */
    public String importShpFile(File[] files, String fileUri, String userId, String type, Boolean check) throws Exception {
        // Called only to reject an unknown type before any file is read; the table name is not
        // used.
        plotTable(type, "xzgdfw");
        File shp = null;
        for (File f : files == null ? new File[0] : files) {
            // When several .shp files are given, the last one in the array is used.
            shp = f.getName().toLowerCase().endsWith(".shp") ? f : shp;
        }
        if (shp == null) {
            throw new IllegalArgumentException("压缩包中没有 .shp 文件");
        }
        // check switches to the validating reader; either reader answers a map with status,
        // message and data.
        Map<?, ?> read = Boolean.TRUE.equals(check) ? ShpUtils.readValidShp2WKT2(shp.getPath(), null, null, List.of())
                : ShpUtils.readShp2WKT(shp.getPath());
        if (!BaseResponse.SUCCESS.equals(read.get("status"))) {
            throw new IllegalArgumentException(String.valueOf(read.get("message")));
        }
        SysUser user = sysUserService.findById(userId);
        // The project code prefix is the upper-cased type, the same as createJhkProject or
        // createFhkProject would give.
        Map<String, String> pro = newProject(type.toUpperCase(), user, code -> modelManageService.countList(PREFIX + type, "Q_f_code_S_EQ=" + code) > 0);
        Map<String, Object> data = new HashMap<>();
        data.put("f_id", pro.get("id"));
        data.put("f_code", pro.get("code"));
        data.put("xzqdm", pro.get("xzqdm"));
        List<Map<String, Object>> plots = new ArrayList<>();
        for (Object row : (List<?>) read.get("data")) { // 属性中是地块表字段的（如 f_name、F_AREA，字段名转小写）一并存入
            Map<String, Object> plot = new HashMap<>();
            ((Map<String, Object>) row).forEach((k, v) -> plot.put(k.toLowerCase(), v));
            // The reader's wkt column becomes the plot's f_shape field.
            plot.put("f_shape", plot.remove("wkt"));
            plot.remove("f_id"); // 新地块（文件可能导出自已有地块）
            plots.add(plot);
        }
        data.put("xzgdfw", plots);
        // A non-success response is turned into an exception so the caller only ever receives an
        // id.
        BaseResponse r = importProject(type.toLowerCase(), data, null, user);
        if (!BaseResponse.SUCCESS.equals(r.getStatus())) {
            throw new IllegalArgumentException(r.getMessage());
        }
        return pro.get("id");
    }

    // ==== 指标库

    /** 手工入库：复核库项目的指标存入指标库，答入库记录 */
    public List<ZBKOperateDetail> saveFHK2ZBK(String projectId, String userId) {
        // Manual store-in: czlx "+", no process id.
        return saveFHK2ZBK(projectId, userId, "+", "复核项目入库", null);
    }

    /** 复核库项目的指标存入（czlx '+'）或取出（'-'）指标库台账：存入时项目须未在库中，取出时须在库中。答台账记录 */
    public List<ZBKOperateDetail> saveFHK2ZBK(String projectId, String userId, String czlx, String remark, String processId) {
        // Any czlx other than "+" or "-" is rejected before the project is loaded.
        if (!"+".equals(czlx) && !"-".equals(czlx)) {
            throw new IllegalArgumentException("操作类型只能为 + 或 -：" + czlx);
        }
        Map<String, Object> p = project("fhk", projectId);
        // Store-in needs a net count of 0 or less and take-out needs more than 0; for example one
        // store-in row gives 1, and a later take-out brings it back to 0.
        int in = inLibrary(projectId);
        if ("+".equals(czlx) && in > 0) {
            throw new IllegalArgumentException("项目已入库：" + p.get("f_code"));
        }
        if ("-".equals(czlx) && in <= 0) {
            throw new IllegalArgumentException("项目未入库：" + p.get("f_code"));
        }
        // "+" writes input rows of type BCGDRK and "-" writes output rows of type ZBHJ.
        return "+".equals(czlx) ? saveZbk(p, EnumZBKInputType.BCGDRK, null, remark, userId)
                : saveZbk(p, null, EnumZBKOutputType.ZBHJ, remark, userId);
    }

    /** 审核通过（f_check_result = 1）的复核库项目入库 */
    public void inputZbk(String projectId, SysUser user) {
        Object result = project("fhk", projectId).get("f_check_result");
        // The project passes only when f_check_result is a number equal to 1; null is refused.
        if (result == null || ((Number) result).intValue() != 1) {
            throw new IllegalArgumentException("项目未审核通过，不能入库");
        }
        saveFHK2ZBK(projectId, user.getId(), "+", "审核通过项目入库", null);
    }

    /** 占用耕地项目使用的指标从其行政区的指标库余额中扣减；一个项目只扣一次，余额不足时不扣 */
    public void inputZbkZygd(SysUser user, String projectId) {
        // Loads the project as zygd of either zylx and draws with the user's id.
        drawZygd(project("zygd", projectId), user.getId());
    }

    private void drawZygd(Map<String, Object> p, String userId) {
        String projectId = (String) p.get("f_id");
        // Any nonzero net count refuses, so a project already drawn (-1) cannot draw twice.
        if (inLibrary(projectId) != 0) {
            throw new IllegalArgumentException("项目指标已扣减：" + p.get("f_code"));
        }
        // One balance lookup for the project's region, keyed by indicator type; a type with no
        // entry checks against an empty map.
        Map<String, Map<String, Double>> balance = zbkOperateDetailService.balance((String) p.get("xzqdm"));
        for (String[] ind : INDICATORS) { // the ledger's own rule, before any row is written
            double need = number(p.get(ind[1]));
            // The entity scale is zeroed when no indicator is needed; for example f_area 10,
            // f_st_area 0 and f_ls_cn 5 check type 1 as 10/10, type 2 as 0/0 and type 3 as scale
            // 10 needing 5.
            String refusal = ZBKOperateDetailService.shortage((String) p.get("xzqdm"), ind[2], EnumZBKOutputType.JSXMGGCK,
                    need == 0 ? 0 : number(p.get(ind[3])), need, balance.getOrDefault(ind[0], Map.of()));
            if (refusal != null) {
                throw new IllegalArgumentException(refusal);
            }
        }
        // Reached only when every indicator passed, so all rows are written under output type
        // JSXMGGCK.
        saveZbk(p, null, EnumZBKOutputType.JSXMGGCK, "占用耕地项目扣减", userId);
    }

    /** 锁定全部占用耕地项目 */
    public void lockAllZygd() {
        // "is distinct from 1" also matches rows whose f_lock is null, and rows already locked are
        // left alone.
        jdbcTemplate.update("update " + PREFIX + "zygd set f_lock = 1 where f_lock is distinct from 1");
    }

    /** 项目在库中的次数：台账中该项目耕地指标的入库减出库 */
    private int inLibrary(String projectId) {
        // Only type-1 rows are counted, with each IN row +1 and any other -1; a zygd draw gives
        // -1, its refund on delete brings it back to 0, and an fhk store-in gives 1.
        return jdbcTemplate.queryForObject("select coalesce(sum(case when f_crlx = ? then 1 else -1 end), 0) from tb_zbph_zbk_operate_detail"
                + " where f_ywid = ? and f_zblx = ?", Integer.class, ZBKOperateDetail.IN, projectId, INDICATORS[0][0]);
    }

    /** 项目的各类指标（实体规模、指标规模按 INDICATORS 取项目的量，指标规模为 0 时实体规模也为 0）记入台账：给出 in 时入库，否则按 out 出库 */
    private List<ZBKOperateDetail> saveZbk(Map<String, Object> p, EnumZBKInputType in, EnumZBKOutputType out, String remark, String userId) {
        // One row per indicator type; the user is looked up by id and passed along with each row.
        SysUser user = sysUserService.findById(userId);
        List<ZBKOperateDetail> rows = new ArrayList<>();
        for (String[] ind : INDICATORS) {
            double zbgm = number(p.get(ind[1]));
            // Same scale rule as drawZygd: f_ls_cn's entity scale is the project's f_area, and it
            // is zeroed when the indicator amount is 0.
            double stgm = zbgm == 0 ? 0 : number(p.get(ind[3]));
            ZBKOperateDetail d = ZBKOperateDetail.of((String) p.get("xzqdm"), (String) p.get("xzqmc"), ind[0], stgm, zbgm,
                    (String) p.get("f_id"), (String) p.get("f_code"));
            d.setBz(remark);
            // in takes precedence when both in and out are given.
            rows.add(in != null ? zbkOperateDetailService.input(in, d, user)
                    : zbkOperateDetailService.output(out, d, user));
        }
        return rows;
    }

    private static double number(Object v) {
        // A null value reads as 0; a non-numeric value throws ClassCastException.
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    // ==== 外业核查任务

    public void generateJhkGty(String projectIds) {
        // The jhk entry point discards the count that generateGty answers.
        generateGty("jhk", projectIds);
    }

    /**
     * Reports how many tasks were created in the success message.
     */
    public BaseResponse generateFhkGty(String projectIds) {
        return BaseResponse.buildSuccessResponse("生成外业核查任务 " + generateGty("fhk", projectIds) + " 条");
    }

    /** 各项目（, 分隔）的每个新增耕地地块一条待执行（state 0）的外业核查任务，已有的不重复生成；答生成条数 */
    private int generateGty(String type, String projectIds) {
        // A blank id list is rejected before any lookup.
        if (StringUtils.isBlank(projectIds)) {
            throw new IllegalArgumentException("缺少项目id");
        }
        int n = 0;
        Date now = new Date();
        // Ids are comma-separated and trimmed; an unknown project throws and rolls back the tasks
        // already saved in this call.
        for (String id : projectIds.split(",")) {
            Map<String, Object> p = project(type, id.trim());
            for (Map<String, Object> plot : modelManageService.findList(plotTable(type, "xzgdfw"), null, "Q_f_project_id_S_EQ=" + p.get("f_id"))) {
                Object dkId = plot.get("f_id");
                // An existing task for the same project and plot is skipped, so running this again
                // only adds tasks for new plots.
                if (outCheckGtyDao.count((root, q, cb) -> cb.and(cb.equal(root.get("projectId"), p.get("f_id")), cb.equal(root.get("dkId"), dkId))) > 0) {
                    continue;
                }
                // jhk tasks get stage 立项 and other types 验收, only fhk fills yxxmbh, and dikuaiNO
                // falls back to the plot name when the plot has no code.
                outCheckGtyDao.save(OutCheckGty.builder().bsm((String) p.get("f_code")).xmjd("jhk".equals(type) ? "立项" : "验收")
                        .projectId((String) p.get("f_id")).yxxmbh("fhk".equals(type) ? (String) p.get("f_code") : null)
                        .dikuaiNO(StringUtils.defaultIfBlank((String) plot.get("f_code"), (String) plot.get("f_name")))
                        .dkId((String) dkId).source(type).state(0).createTime(now).updateTime(now).build());
                // n counts only tasks created in this call.
                n++;
            }
        }
        return n;
    }

    // ==== 地块

    /** 模型表 tableName 中项目的、离点（经纬度）radius 米内的地块：{total, rows}，每行另有 distance（米） */
    public Map<String, Object> getDkByPzd(String projectId, String tableName, Double lng, Double lat, Double radius) {
        // Checking the model metadata first means tableName must be a known plot table before it
        // is put into SQL.
        Map<String, ModelFields> fields = modelManageService.fieldMap(tableName);
        if (!fields.containsKey("f_shape") || !fields.containsKey("f_project_id")) {
            throw new IllegalArgumentException("不是地块表：" + tableName);
        }
        if (radius == null || radius < 0) {
            throw new IllegalArgumentException("半径无效：" + radius);
        }
        // Geometry columns are selected as WKT text so the rows come back as plain strings.
        String columns = fields.values().stream().map(f -> ModelFields.TYPE_GEOMETRY.equals(f.getType())
                ? "ST_AsText(" + f.getFieldName() + ") as " + f.getFieldName() : f.getFieldName()).collect(Collectors.joining(","));
        // The point is built in SRID 4490 and cast to geography, so the distance and the radius
        // are both in metres.
        String point = "ST_SetSRID(ST_MakePoint(?, ?), 4490)::geography";
        // Bind order follows the placeholders: lng and lat for the distance, then projectId, then
        // lng, lat and radius for ST_DWithin; rows are nearest first and total is the full row
        // count, with no paging.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select " + columns + ", ST_Distance(f_shape::geography, " + point
                + ") as distance from " + tableName + " where f_project_id = ? and ST_DWithin(f_shape::geography, " + point
                + ", ?) order by distance", lng, lat, projectId, lng, lat, radius);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("total", rows.size());
        map.put("rows", rows);
        return map;
    }

    /** 删除地块（各行 f_id）的外业附件 */
    public void deleteWyFileById(List<Map<String, Object>> plots) throws IOException {
        for (Map<String, Object> plot : plots) {
            // Every attachment whose relationId is the plot's f_id is deleted; a plot with none
            // gives an empty array and removes nothing.
            String[] ids = baseFileService.findAll("Q_relationId_S_EQ=" + plot.get("f_id"), null).stream()
                    .map(BaseFile::getId).toArray(String[]::new);
            baseFileService.delBaseFile(ids);
        }
    }

    // ==== 预检

    /** 新增或改写预检记录：预检编号必填且不重复；新记录排在最后（sort 为最大值加一），结果状态为 0 */
    public ProjectGdbhCbbcgdYjk saveYjkInfo(ProjectGdbhCbbcgdYjk info) {
        // Blank yjbh is rejected before any lookup.
        if (StringUtils.isBlank(info.getYjbh())) {
            throw new IllegalArgumentException("缺少预检编号");
        }
        ProjectGdbhCbbcgdYjk same = yjkRepository.findByYjbh(info.getYjbh());
        // A record may keep its own yjbh; the same yjbh on a different id is refused.
        if (same != null && !same.getId().equals(info.getId())) {
            throw new IllegalArgumentException("预检编号已存在：" + info.getYjbh());
        }
        // An id that does not exist is treated as a new record.
        ProjectGdbhCbbcgdYjk old = info.getId() == null ? null : yjkRepository.findById(info.getId()).orElse(null);
        Date now = new Date();
        if (old == null) {
            // Appends at the end: a highest sort of 7 gives 8, and an empty table gives 1.
            Integer max = yjkRepository.queryMaxSort();
            info.setSort(max == null ? 1 : max + 1);
            info.setCreateTime(now);
            info.setStatus(info.getStatus() == null ? 0 : info.getStatus());
            info.setRuleStatus(info.getRuleStatus() == null ? 0 : info.getRuleStatus());
        } else {
            // Updates keep the stored sort and create time, and keep the stored user, status and
            // rule status when the request leaves them blank or null.
            info.setSort(old.getSort());
            info.setCreateTime(old.getCreateTime());
            info.setUserId(StringUtils.defaultIfBlank(info.getUserId(), old.getUserId()));
            info.setStatus(info.getStatus() == null ? old.getStatus() : info.getStatus());
            info.setRuleStatus(info.getRuleStatus() == null ? old.getRuleStatus() : info.getRuleStatus());
        }
        // Update time is stamped on every save, new or old.
        info.setUpdateTime(now);
        return yjkRepository.save(info);
    }

    public ProjectGdbhCbbcgdYjk queryYjkById(String id) {
        return yjkRepository.findById(id).orElseThrow(() -> new IllegalArgumentException("预检记录不存在：" + id));
    }

    /** 预检记录分页（page 从 1 起，按录入次序倒排）：编号、名称模糊匹配，状态相等，行政区为 xzqdm 或其下级 */
    public Page<ProjectGdbhCbbcgdYjk> queryPageYjk(String yjbh, String name, Integer status, Integer ruleStatus, String xzqdm, Integer page, Integer size) {
        // Each filter is added only when given, so no filters match every record.
        Specification<ProjectGdbhCbbcgdYjk> spec = (root, q, cb) -> {
            List<Predicate> list = new ArrayList<>();
            if (StringUtils.isNotBlank(yjbh)) {
                list.add(cb.like(root.get("yjbh"), "%" + yjbh + "%"));
            }
            if (StringUtils.isNotBlank(name)) {
                list.add(cb.like(root.get("name"), "%" + name + "%"));
            }
            if (status != null) {
                list.add(cb.equal(root.get("status"), status));
            }
            if (ruleStatus != null) {
                list.add(cb.equal(root.get("ruleStatus"), ruleStatus));
            }
            if (StringUtils.isNotBlank(xzqdm)) {
                // Trailing "00" pairs are trimmed so the prefix also matches subordinate regions:
                // "320100" becomes "3201%" and "320000" becomes "32%".
                list.add(cb.like(root.get("xzqdm"), xzqdm.replaceAll("(00)+$", "") + "%"));
            }
            return cb.and(list.toArray(new Predicate[0]));
        };
        // page counts from 1; 0 or less falls back to the first page.
        return yjkRepository.findAll(spec, PageRequest.of(Math.max(page - 1, 0), size, Sort.by(Sort.Order.desc("sort"))));
    }

    public void deleteYjkById(String id) {
        // Throws the same not-found error as queryYjkById for an unknown id.
        yjkRepository.delete(queryYjkById(id));
    }

    // ==== 占用耕地（zygd）与返回库（lsk）

    public BaseResponse importZYGD(FLZygdDTO dto, SysUser user) {
        return importZygd("FL", dto, user);
    }

    /**
     * FN shares FL's DTO shape and import path.
     */
    public BaseResponse importFNZYGD(FNZygdDTO dto, SysUser user) {
        return importZygd("FN", dto, user);
    }

    /** 占用耕地项目（占用类型 zylx：FL 或 FN）与其占用地块入库；同类已有同编号的项目时先删除它（见 deleteZYGD），沿用其 id。答项目 id */
    private BaseResponse importZygd(String zylx, FLZygdDTO dto, SysUser user) {
        if (user == null) {
            return BaseResponse.buildFailureResponse("获取用户信息失败！");
        }
        if (dto == null || StringUtils.isBlank(dto.getCode())) {
            return BaseResponse.buildFailureResponse("缺少项目编号 f_code");
        }
        // Jackson applies the @JsonProperty names, so the map carries table fields such as f_code
        // and f_area.
        Map<String, Object> project = objectMapper.convertValue(dto, Map.class);
        Object plots = project.remove("zyfw");
        // Re-importing a code of the same zylx deletes the old project first, which refunds any
        // draw and throws if it is locked, and then reuses its id.
        String old = zygdId(zylx, dto.getCode());
        if (old != null) {
            deleteZYGD(old);
            project.put("f_id", old);
        }
        // The DTO's region wins; the user's region is used only when it is blank.
        project.put("xzqdm", StringUtils.defaultIfBlank(dto.getXzqdm(), user.getXzqdm()));
        project.put("f_zylx", zylx);
        // Each import resets f_state to 1.
        project.put("f_state", 1);
        String id = (String) modelManageService.saveModel(project, ZYGD, user.getId(), true);
        savePlots(ZYFW, plots, project, id, user.getId());
        return BaseObjectResponse.buildSuccessResponse((Object) id);
    }

    private String zygdId(String zylx, String code) {
        // When several rows share the code and type, the first returned is used.
        List<String> ids = jdbcTemplate.queryForList("select f_id from " + ZYGD + " where f_code = ? and f_zylx = ?", String.class, code, zylx);
        return ids.isEmpty() ? null : ids.get(0);
    }

    /** 占用耕地项目，zylx 不为空时须是该类的 */
    private Map<String, Object> zygd(String zylx, String projectId) {
        Map<String, Object> p = project("zygd", projectId);
        // A project of the other zylx is reported as not existing.
        if (zylx != null && !zylx.equals(p.get("f_zylx"))) {
            throw new IllegalArgumentException("项目不存在：" + projectId);
        }
        return p;
    }

    private List<Map<String, Object>> zyfw(Object projectId) {
        // Plots come sorted by f_code, and check numbers plot check codes in this order.
        return modelManageService.findListPage(ZYFW, null, "Q_f_project_id_S_EQ=" + projectId, "SORT_f_code_ASC", null, null);
    }

    /**
     * FL detail; a project of the other type reports not found.
     */
    public BaseResponse detailZYGD(String projectId) {
        return detailZygd("FL", projectId);
    }

    /**
     * FN detail; a project of the other type reports not found.
     */
    public BaseResponse detailFNZYGD(String projectId) {
        return detailZygd("FN", projectId);
    }

    /** 项目字段，另有占用地块 zyfw */
    private BaseResponse detailZygd(String zylx, String projectId) {
        Map<String, Object> p = zygd(zylx, projectId);
        // The plots are added to the loaded project map in place.
        p.put("zyfw", zyfw(projectId));
        return BaseObjectResponse.buildSuccessResponse(p);
    }

    /** 删除占用耕地项目及其地块；已锁定的不能删；已扣减的指标退回指标库 */
    public void deleteZYGD(String projectId) {
        Map<String, Object> p = zygd(null, projectId);
        // f_lock equal to 1 means locked, and locked projects are never deleted.
        if (number(p.get("f_lock")) == 1) {
            throw new IllegalArgumentException("项目已锁定：" + p.get("f_code"));
        }
        // A negative net count means the draw has not been refunded yet, so input rows of type
        // ZBKJCX restore it before the rows go.
        if (inLibrary(projectId) < 0) {
            saveZbk(p, EnumZBKInputType.ZBKJCX, null, "占用耕地项目删除，退回指标", null);
        }
        // Plots are removed before the project row.
        modelManageService.delObject(ZYFW, "Q_f_project_id_S_EQ=" + projectId);
        modelManageService.delObjectById(ZYGD, projectId);
    }

    /**
     * Checks FL projects with the logged-in user's id and username.
     */
    public BaseResponse checkZYGD(SysUser user, List<Map<String, Object>> rows) {
        return checkResponse(check("FL", user.getId(), user.getUsername(), rows));
    }

    /**
     * FN checks load the user by id and answer failure when none is found.
     */
    public BaseResponse checkFNZYGD(String userId, List<Map<String, Object>> rows) {
        SysUser user = sysUserService.findById(userId);
        if (user == null) {
            return BaseResponse.buildFailureResponse("获取用户信息失败！");
        }
        return checkResponse(check("FN", userId, user.getUsername(), rows));
    }

    /** 上传的 Excel（首行为表头：字段名或其标题，如 项目编号）逐行检查，答每行的结果 */
    public List<Map<String, Object>> batchCheckZYGD(String userId, String userName, MultipartFile file) throws IOException {
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("缺少检查文件");
        }
        Map<String, String> names = new HashMap<>();
        // Maps each field title to its field name; headers that match no title pass through
        // unchanged, so headers that are already field names work too.
        modelManageService.fieldMap(ZYGD).values().forEach(f -> names.put(f.getTitle(), f.getFieldName()));
        List<Map<String, Object>> rows = new ArrayList<>();
        try (ExcelReader reader = ExcelUtil.getReader(file.getInputStream())) {
            for (Map<String, Object> r : reader.readAll()) {
                Map<String, Object> row = new HashMap<>();
                r.forEach((k, v) -> row.put(names.getOrDefault(k, k), v));
                rows.add(row);
            }
        }
        // Excel batches are always checked as FL projects.
        return check("FL", userId, userName, rows);
    }

    /**
     * 占用耕地检查（唯一的一处规则）。每行以 f_id 或 f_code 指一个 zylx 类的项目，通过须：项目未锁定，有占用地块，
     * 地块面积合计等于项目占用耕地面积 f_area，项目使用的指标已从指标库扣减（未扣时此时扣减，余额规则同 inputZbkZygd）。
     * 通过的项目与其各地块得检查码（已有时沿用；地块为项目检查码-序号），f_check_result 记 1；不通过记 0 与原因；锁定的项目不改写。
     * 答每行 {f_id, f_code, f_check_result, f_check_code, f_check_remark}
     */
    private List<Map<String, Object>> check(String zylx, String userId, String userName, List<Map<String, Object>> rows) {
        // An empty or null row list is rejected outright.
        if (rows == null || rows.isEmpty()) {
            throw new IllegalArgumentException("缺少检查数据");
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            // toString and trim let numeric Excel cells serve as codes.
            String code = row.get("f_code") == null ? null : row.get("f_code").toString().trim();
            // A given f_id wins; otherwise the code is looked up within this zylx.
            String id = StringUtils.defaultIfBlank((String) row.get("f_id"), code == null ? null : zygdId(zylx, code));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("f_id", id);
            r.put("f_code", code);
            // The result starts at 0 and is added before any test, so every input row gets one
            // result entry.
            r.put("f_check_result", 0);
            results.add(r);
            Map<String, Object> p = id == null ? null : modelManageService.findObject(ZYGD, id, null);
            // A missing project or one of the other zylx fails the row without writing anything.
            if (p == null || !zylx.equals(p.get("f_zylx"))) {
                r.put("f_check_remark", "项目不存在：" + StringUtils.defaultString(code, id));
                continue;
            }
            // The stored code replaces the row's own, so the result shows the project's real code.
            r.put("f_code", p.get("f_code"));
            // Locked projects fail the row and are left unwritten.
            if (number(p.get("f_lock")) == 1) {
                r.put("f_check_remark", "项目已锁定");
                continue;
            }
            List<Map<String, Object>> plots = zyfw(id);
            // A null plot area counts as 0, and the totals may differ by at most 1e-6; for example
            // plots of 3.5 and 6.5 match f_area 10.
            double sum = plots.stream().mapToDouble(pl -> number(pl.get("f_area"))).sum();
            String message = null;
            if (plots.isEmpty()) {
                message = "项目没有占用地块";
            } else if (Math.abs(sum - number(p.get("f_area"))) > 1e-6) {
                message = "地块面积合计 " + sum + " 与占用耕地面积 " + number(p.get("f_area")) + " 不符";
            } else if (inLibrary(id) == 0) {
                try {
                    drawZygd(p, userId);
                } catch (IllegalArgumentException e) {
                    message = e.getMessage();
                }
            }
            // Result, reason, time and user are written on pass and on fail alike.
            Map<String, Object> update = new HashMap<>();
            update.put("f_id", id);
            update.put("f_check_result", message == null ? 1 : 0);
            update.put("f_check_remark", message);
            update.put("f_check_time", new Date());
            update.put("f_check_user_name", userName);
            if (message == null) {
                // An existing check code is reused so a recheck does not renumber; a new one for
                // FL and region 320100 starts "FLJC320100" + yyyyMMdd + the serial.
                String checkCode = (String) p.get("f_check_code");
                if (StringUtils.isBlank(checkCode)) {
                    checkCode = serial(zylx + "JC" + p.get("xzqdm") + DateUtil.format(new Date(), "yyyyMMdd"),
                            c -> modelManageService.countList(ZYGD, "Q_f_check_code_S_EQ=" + c) > 0);
                }
                update.put("f_check_code", checkCode);
                for (int i = 0; i < plots.size(); i++) {
                    // Plot codes are the project code plus a two-digit index in f_code order, so
                    // …0001-01, …0001-02, widening to three digits past 99 plots.
                    modelManageService.updateModel(Map.of("f_id", plots.get(i).get("f_id"), "f_check_code", checkCode + "-" + String.format("%02d", i + 1)), ZYFW);
                }
                r.put("f_check_result", 1);
                r.put("f_check_code", checkCode);
            }
            // The reason is null on a pass.
            r.put("f_check_remark", message);
            // The project is updated after its plots are coded.
            modelManageService.updateModel(update, ZYGD);
        }
        return results;
    }

    /** 都通过时成功，否则失败并列出未通过的项目与原因；data 为每行的结果 */
    private static BaseResponse checkResponse(List<Map<String, Object>> results) {
        BaseObjectResponse response = new BaseObjectResponse();
        response.setData(results);
        // Any result other than Integer 1 counts as failed and is listed as code：remark, joined by
        // "；".
        String failed = results.stream().filter(r -> !Integer.valueOf(1).equals(r.get("f_check_result")))
                .map(r -> r.get("f_code") + "：" + r.get("f_check_remark")).collect(Collectors.joining("；"));
        response.setMessage(failed.isEmpty() ? "检查通过" : "未通过检查：" + failed);
        // data holds every row, pass or fail, whichever way the response is marked.
        if (!failed.isEmpty()) {
            response.markFailure();
        }
        return response;
    }

    /** 项目的检查码（.xlsx 下载）：项目一行，其后每个占用地块一行 */
    public void downloadCheckCode(String projectId, HttpServletResponse response) throws IOException {
        Map<String, Object> p = zygd(null, projectId);
        // Only a project holding a check code can be downloaded.
        if (StringUtils.isBlank((String) p.get("f_check_code"))) {
            throw new IllegalArgumentException("项目未通过检查，没有检查码：" + p.get("f_code"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(p);
        for (Map<String, Object> plot : zyfw(projectId)) {
            Map<String, Object> row = new HashMap<>(plot);
            // put answers the previous value, so the plot's own code moves to dk_code while f_code
            // takes the project's code.
            row.put("dk_code", row.put("f_code", p.get("f_code")));
            row.put("f_name", p.get("f_name"));
            rows.add(row);
        }
        // Headers and keys pair up by position.
        fileService.exportExcel(response, p.get("f_code") + "检查码", rows, new String[] {"项目编号", "项目名称", "地块编号", "面积", "检查码"},
                new String[] {"f_code", "f_name", "dk_code", "f_area", "f_check_code"});
    }

    /**
     * 返回库（lsk）导入：files 为一个 shapefile 的各文件（或其 .zip），每个图形一个地块，按属性 f_code（项目编号）归入 lsk 项目
     * （没有时新建；已有时改写所给的项目字段并换掉其该层地块）；datatype 为地块层 xmfw 或 xzgdfw。答导入的项目（返回库视图中的行）
     */
    public BaseResponse importLSK(File[] files, String userId, String datatype) throws IOException {
        // datatype picks which plot layer is replaced.
        if (!"xmfw".equals(datatype) && !"xzgdfw".equals(datatype)) {
            throw new IllegalArgumentException("未知的地块类型：" + datatype);
        }
        for (File f : files) {
            // Zip files are unpacked beside themselves with gbk file names.
            if (f.getName().toLowerCase().endsWith(".zip")) {
                FileUtils.unpack(f, f.getParentFile(), "gbk");
            }
        }
        // The .shp is looked up in the directory of the first file; an empty array finds nothing
        // and throws below.
        String shp = files.length == 0 ? null : FileUnZipRar.searchFirstFileBySuffix(files[0].getParentFile());
        if (shp == null) {
            throw new IllegalArgumentException("没有 .shp 文件");
        }
        Map<?, ?> read = ShpUtils.readShp2WKT(shp);
        if (!BaseResponse.SUCCESS.equals(read.get("status"))) {
            throw new IllegalArgumentException(String.valueOf(read.get("message")));
        }
        Map<String, List<Map<String, Object>>> byCode = new LinkedHashMap<>();
        int n = 0;
        for (Object o : (List<?>) read.get("data")) {
            Map<String, Object> plot = new HashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> plot.put(k.toLowerCase(), v));
            // Codes are trimmed, and a blank code aborts the whole import naming the feature by
            // its 1-based position, for example "第3个".
            String code = StringUtils.trimToEmpty(plot.get("f_code") == null ? null : plot.get("f_code").toString());
            if (code.isEmpty()) {
                throw new IllegalArgumentException("第" + (n + 1) + "个图形缺少项目编号 f_code");
            }
            plot.put("f_shape", plot.remove("wkt"));
            plot.remove("f_id");
            // LinkedHashMap keeps projects in the order their codes first appear.
            byCode.computeIfAbsent(code, k -> new ArrayList<>()).add(plot);
            n++;
        }
        String table = plotTable("lsk", datatype);
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byCode.entrySet()) {
            Map<String, Object> project = new HashMap<>();
            // Project fields come from the first plot of each group only, as strings.
            for (String k : new String[] {"f_name", "xzqdm", "xzqmc", "f_xmzgbm", "f_lxrq", "f_klx"}) {
                Object v = e.getValue().get(0).get(k);
                if (v != null) {
                    project.put(k, v.toString());
                }
            }
            project.put("f_code", e.getKey());
            // An existing lsk project with the code is updated and only its datatype layer
            // replaced; the other layer stays.
            List<String> old = jdbcTemplate.queryForList("select f_id from " + PREFIX + "lsk where f_code = ?", String.class, e.getKey());
            String id;
            if (old.isEmpty()) {
                project.put("f_state", 1);
                id = (String) modelManageService.saveModel(project, PREFIX + "lsk", userId, true);
            } else {
                id = old.get(0);
                project.put("f_id", id);
                modelManageService.updateModel(project, PREFIX + "lsk");
                modelManageService.delObject(table, "Q_f_project_id_S_EQ=" + id);
            }
            savePlots(table, e.getValue(), project, id, userId);
            ids.add(id);
        }
        // Answers the imported projects as rows of the v_project_lskfhk view.
        return BaseObjectResponse.buildSuccessResponse(lskFhkDao.findAllById(ids));
    }
}
