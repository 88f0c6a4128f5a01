/*
 * Talks to the 部级 indicator library. Each call goes through createHttp, which POSTs JSON with
 * basic auth, records the exchange through BjjkqqjlSyncService, and returns the data part of the
 * answer or throws. The sync methods build payloads from local tables and change local state only
 * after createHttp succeeds. syncJczbk fills the local copy tb_zbph_bjzbk through ZbrkService, and
 * inputBjZbk moves that copy into the ledger through ZBKOperateDetailService. readZipForBxt
 * reports ledger entries with their plots, while syncZbgx, cxggZbgx and hxZbgx report a project's
 * hook, release and write-off. Ledger rows are marked as reported by setting f_sync_flag to '1'.
 */
package com.garralin.onemap.zbph.service.zbsync;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.core.domain.SysConfig;
import com.garralin.onemap.core.service.SysConfigService;
import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOperateDetailRepository;
import com.garralin.onemap.zbph.dao.zgck.ZgckBcgdDkDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;
import com.garralin.onemap.zbph.domain.zgck.ZgckXmxx;
import com.garralin.onemap.zbph.service.base.GraphicAnalysisService;
import com.garralin.onemap.zbph.service.zbkmanager.ZBKOperateDetailService;
import com.garralin.onemap.zbph.service.zgck.ZgckXmxxService;
import com.garralin.zhgd.domain.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 与部级指标库同步：每次请求以本省账号（HTTP basic）POST JSON 到 project.zbsync.url + 接口，应答
 * {status, message, data}；请求与应答都记为部级接口请求记录，部级拒绝或访问不到时报错。
 */
@Service
public class ZbsyncService {
    /**
     * When present, this system parameter replaces the configured password; UsermanageService
     * writes it.
     */
    public static final String PASSWORD_KEY = "zbsync.password";

    @Value("${project.zbsync.url}")
    private String url;
    @Value("${project.zbsync.username}")
    private String username;
    /**
     * Used only while the system parameter is absent.
     */
    @Value("${project.zbsync.password}")
    private String password;
    /**
     * Joined directly to each file's createPath to locate uploaded zip files.
     */
    @Value("${project.uploadDir}")
    private String uploadDir;
    @Autowired
    private BjjkqqjlSyncService recordService;
    @Autowired
    private SysConfigService sysConfigService;
    @Autowired
    private ZbrkService zbrkService;
    @Autowired
    private ZBKOperateDetailRepository detailRepository;
    @Autowired
    private ZBKOperateDetailService detailService;
    @Autowired
    private BaseFileService baseFileService;
    @Autowired
    private ZgckXmxxService zgckService;
    @Autowired
    private ZgckBcgdDkDetailRepository dkRepository;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** 请求部级接口 path，答应答的 data；请求参数里的密码记作 ****** */
    public Object createHttp(JSONObject param, String path) {
        String body = param == null ? "{}" : param.toJSONString();
        // Masking works on a copy, so the real body is sent unchanged. Only top-level keys ending
        // in pwd are replaced.
        JSONObject shown = param == null ? new JSONObject() : (JSONObject) param.clone();
        shown.keySet().stream().filter(k -> k.endsWith("pwd")).forEach(k -> shown.put(k, "******"));
        Date start = new Date();
        String answer = null;
        JSONObject json = null;
        String message;
        try {
            // The password is read on each call, so a change made through UsermanageService takes
            // effect at once.
            SysConfig pwd = sysConfigService.findOne(PASSWORD_KEY);
            answer = HttpRequest.post(url + path).basicAuth(username, pwd == null ? password : pwd.getValue())
                    .body(body, "application/json").timeout(30000).execute().body();
            json = JSON.parseObject(answer);
            message = json.getString("message");
        } catch (RuntimeException e) {
            message = "部级指标库访问失败：" + e.getMessage();
        }
        // Only status SUCCESS counts as success; any other status fails even when data is present.
        boolean ok = json != null && "SUCCESS".equals(json.getString("status"));
        // The record is written before the throw and in its own transaction, so failed calls stay
        // recorded even when the caller rolls back.
        recordService.record(path, shown.toJSONString(), answer, ok, message, start);
        if (!ok) {
            // The 部级 message is used when present; a blank message falls back to one naming the
            // path.
            throw new IllegalStateException(StrUtil.blankToDefault(message, "部级指标库未答成功：" + path));
        }
        return json.get("data");
    }

    /**
     * zbnd may be null; fastjson then leaves the key out of the body.
     */
    private static JSONObject param(String xzqdm, String zbnd) {
        JSONObject p = new JSONObject();
        p.put("xzqdm", xzqdm);
        p.put("zbnd", zbnd);
        return p;
    }

    /** 行政区某年度各类指标的上限、已用与剩余 */
    public Object getZbsx(String xzqdm, String zbnd) {
        return createHttp(param(xzqdm, zbnd), "/index/getZbsx");
    }

    /** 部级指标库中行政区（含下级）某年度的指标，各带已用与剩余，及各类合计 */
    public Object getAllzb(String xzqdm, String zbnd) {
        return createHttp(param(xzqdm, zbnd), "/index/getAllzb");
    }

    public Object getAllzbczmx(String xzqdm, String zbnd) {
        return createHttp(param(xzqdm, zbnd), "/index/getAllzbczmx");
    }

    public JSONObject getHistoryDetails(String xzqdm) {
        return (JSONObject) createHttp(param(xzqdm, null), "/index/getHistoryDetails");
    }

    public JSONObject getCarryoverIndex(String xzqdm) {
        return (JSONObject) createHttp(param(xzqdm, null), "/index/getCarryoverIndex");
    }

    /** 取部级指标库中行政区（含下级）各年度的指标存入本地副本；答取到与存入（新的或有变动的）条数 */
    public Object syncJczbk(String xzqdm) {
        // The answer's zbs array is stored as kind zbk. count is the number received, and saved is
        // the number ZbrkService wrote.
        JSONArray zbs = ((JSONObject) createHttp(param(xzqdm, null), "/index/getAllzb")).getJSONArray("zbs");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("xzqdm", xzqdm);
        out.put("count", zbs.size());
        out.put("saved", zbrkService.save("zbk", zbs));
        return out;
    }

    /** 本地副本中尚未入台账的部级指标记入台账（已在部级，记为已报部） */
    @Transactional
    public void inputBjZbk() {
        Map<String, EnumZBKInputType> types = Map.of("zbk", EnumZBKInputType.BCGDRK, "lszb", EnumZBKInputType.LSZBRK, "jzzb", EnumZBKInputType.JZZBRK);
        // FOR UPDATE locks the pending rows, so a concurrent run waits instead of entering them
        // twice. Rows are taken in fill-time order.
        for (Map<String, Object> r : jdbcTemplate.queryForList("select * from tb_zbph_bjzbk where f_rkzt = '0' order by f_tbsj, f_id for update")) {
            ZBKOperateDetail d = ZBKOperateDetail.of((String) r.get("f_xzqdm"), (String) r.get("f_xzqmc"), (String) r.get("f_zblx"),
                    ((Number) r.get("f_stgm")).doubleValue(), ((Number) r.get("f_zbgm")).doubleValue(), (String) r.get("f_id"), (String) r.get("f_zbbh"));
            // These entries are recorded as already reported, because the figures came from the 部级
            // side.
            d.setSyncFlag("1");
            // The remark is the project number and name joined by a space, then trimmed.
            d.setBz(StrUtil.join("", r.get("f_xmbh"), " ", r.get("f_xmmc")).trim());
            // input joins this transaction. A failing row, such as one with an unknown indicator
            // type, rolls back each row entered in this run and leaves them all at f_rkzt '0'.
            detailService.input(types.get(r.get("f_lx")), d, null);
            // Freezing the row stops later upserts from changing it and the next run from entering
            // it again.
            jdbcTemplate.update("update tb_zbph_bjzbk set f_rkzt = '1' where f_id = ?", r.get("f_id"));
        }
    }

    /** 逐条上报台账操作明细，连同其业务记录的地块（所附 shp 压缩包里的，或入库图斑的图形）；报上的记为已报部，未报上的在最后一并报错 */
    public void readZipForBxt(List<ZBKOperateDetail> czmxs) {
        List<String> failed = new ArrayList<>();
        // Each entry is sent on its own. A failure is collected and the loop continues, so earlier
        // successes stay saved with flag 1.
        for (ZBKOperateDetail d : czmxs) {
            try {
                // The entity is turned into JSON first; xzqdm, the formatted date and dks are then
                // set on top of it.
                JSONObject p = (JSONObject) JSON.toJSON(d);
                p.put("xzqdm", d.getZbxzqdm());
                p.put("date", DateUtil.formatDateTime(d.getDate()));
                p.put("dks", plots(d.getYwid()));
                createHttp(p, "/index/syncZbczmx");
                d.setSyncFlag("1");
                detailRepository.save(d);
            } catch (Exception e) {
                failed.add(d.getId() + "：" + e.getMessage());
            }
        }
        if (!failed.isEmpty()) {
            // Example: two failures give 2条操作明细未能上报：, followed by the id：message items joined by
            // ；.
            throw new IllegalStateException(failed.size() + "条操作明细未能上报：" + String.join("；", failed));
        }
    }

    /** 业务记录 ywid 所附 shp 压缩包中的图形（wkt 与属性），业务记录是入库图斑时另有该图斑的图形 */
    private List<Object> plots(String ywid) throws Exception {
        List<Object> dks = new ArrayList<>();
        // A blank ywid gives an empty plot list.
        if (StrUtil.isNotBlank(ywid)) {
            // The uppercase aliases are quoted so the keys keep their case in PostgreSQL; wkt is
            // unquoted and comes back lowercase.
            dks.addAll(jdbcTemplate.queryForList("select f_tbbh as \"TBBH\", f_dlbm as \"DLBM\", st_astext(f_shape) as wkt "
                    + "from tb_zbph_tbrk_detail where f_xmid = ? and f_shape is not null", ywid));
            for (BaseFile f : baseFileService.findAll("Q_relationId_S_EQ=" + ywid, "")) {
                // Only attachments whose format is zip, in any letter case, are read as shapefile
                // packages.
                if ("zip".equalsIgnoreCase(f.getFileFormat())) {
                    dks.addAll(GraphicAnalysisService.readRows(new File(uploadDir + f.getCreatePath())));
                }
            }
        }
        return dks;
    }

    /**
     * 建设项目（出库项目 xmid，已出库未解挂）挂钩报部：连同确认单号与地块，把它挂钩出库（台账 C01，减去解挂入库 R02）
     * 的指标按行政区与指标类型报上，部级从该行政区的指标中扣下并答挂钩（所用指标）；其挂钩出库的台账记为已报部
     */
    @Transactional
    public Object syncZbgx(String xmid) {
        ZgckXmxx x = zgckService.findById(xmid);
        // Refuses projects that are not currently hooked out.
        if (!x.isTakenOut()) {
            throw new IllegalStateException(String.format("项目[%s]未出库或已解除挂钩，不能挂钩", x.getXmbh()));
        }
        // Nets each district and indicator type for this project: rows with f_crlx '2' add, and
        // the other rows (release inputs) subtract. Example: a hook-out of 10 and 8 with a release
        // of 4 and 3 reports 6 and 5. A fully released group nets to 0 and HAVING drops it.
        List<Map<String, Object>> zbs = jdbcTemplate.queryForList("select f_zbxzqdm as xzqdm, f_zblx as zblx, "
                + "sum(case when f_crlx = '2' then f_stgm else -f_stgm end) as stgm, sum(case when f_crlx = '2' then f_zbgm else -f_zbgm end) as zbgm "
                + "from tb_zbph_zbk_operate_detail where f_ywid = ? and f_czlx in (?, ?) group by f_zbxzqdm, f_zblx "
                + "having sum(case when f_crlx = '2' then f_stgm else -f_stgm end) > 0 or sum(case when f_crlx = '2' then f_zbgm else -f_zbgm end) > 0",
                xmid, EnumZBKOutputType.JSXMGGCK.toValue(), EnumZBKInputType.FNJSZYGDJGRK.toValue());
        if (zbs.isEmpty()) {
            throw new IllegalStateException(String.format("项目[%s]没有挂钩出库的指标", x.getXmbh()));
        }
        JSONObject p = project(x);
        p.put("xmmc", x.getXmmc());
        p.put("xzqdm", x.getXzqdm());
        p.put("cklx", x.getCklx());
        p.put("bcgdxxqrdh", x.getBcgdxxqrdh());
        p.put("zbs", zbs);
        JSONArray dks = new JSONArray();
        for (ZgckBcgdDkDetail d : dkRepository.findByXmidOrderByDkbhAsc(xmid)) {
            // true makes this JSONObject keep insertion order, so plot fields are sent in the
            // order below.
            JSONObject dk = new JSONObject(true);
            dk.fluentPut("dkbh", d.getDkbh()).fluentPut("zbid", d.getZbid()).fluentPut("xzqdm", d.getXzqdm()).fluentPut("dlbm", d.getDlbm())
                    .fluentPut("gdmj", d.getGdmj()).fluentPut("stmj", d.getStmj()).fluentPut("lscn", d.getLscn());
            dks.add(dk);
        }
        p.put("dks", dks);
        // If this throws, the flags below are not set and the transaction rolls back, but the
        // request record is kept.
        Object data = createHttp(p, "/index/syncZbgx");
        // Flags each hook-out row of the project, including rows already netted to zero.
        markSynced(xmid, EnumZBKOutputType.JSXMGGCK.toValue());
        return data;
    }

    private static JSONObject project(ZgckXmxx x) {
        JSONObject p = new JSONObject();
        p.put("xmid", x.getXmid());
        p.put("xmbh", x.getXmbh());
        return p;
    }

    /** 已解除挂钩的建设项目向部级解挂：部级放回其挂钩的指标（已核销的不能解挂）；其解挂入库的台账记为已报部 */
    @Transactional
    public Object cxggZbgx(String xmid) {
        ZgckXmxx x = zgckService.findById(xmid);
        // Only a project with sfjg '1' may be released on the 部级 side.
        if (!"1".equals(x.getSfjg())) {
            throw new IllegalStateException(String.format("项目[%s]未解除挂钩，不能向部级解挂", x.getXmbh()));
        }
        JSONObject p = project(x);
        p.put("jgsm", x.getJgsm());
        Object data = createHttp(p, "/index/cxggZbgx");
        // Flags the project's release-input rows as reported.
        markSynced(xmid, EnumZBKInputType.FNJSZYGDJGRK.toValue());
        return data;
    }

    /**
     * 向部级核销建设项目的挂钩，带批准机关、批准时间与核验时间（部级要批准时间）；不给 xmid 时为已出库未解挂、
     * 已挂钩报部且有批准时间的所有项目。核销后不能再解挂
     */
    public void hxZbgx(String xmid) {
        // With an xmid, that project is sent without the checks below. Otherwise projects in
        // process state p51 qualify when they are taken out, have an approval time and have at
        // least one reported hook-out ledger row. That last check is one count query per project.
        List<ZgckXmxx> xms = StrUtil.isNotBlank(xmid) ? List.of(zgckService.findById(xmid))
                : zgckService.findByFilter("Q_processstate_S_EQ=p51").stream().filter(x -> x.isTakenOut() && x.getPzsj() != null
                && jdbcTemplate.queryForObject("select count(*) from tb_zbph_zbk_operate_detail where f_ywid = ? and f_czlx = ? and f_sync_flag = '1'",
                Integer.class, x.getXmid(), EnumZBKOutputType.JSXMGGCK.toValue()) > 0).collect(Collectors.toList());
        // When no project qualifies, no request is made.
        if (xms.isEmpty()) {
            return;
        }
        JSONArray list = new JSONArray();
        for (ZgckXmxx x : xms) {
            JSONObject p = project(x);
            p.put("pzjg", x.getPzjg());
            // Times are sent as date-time strings, or null when absent.
            p.put("pzsj", x.getPzsj() == null ? null : DateUtil.formatDateTime(x.getPzsj()));
            p.put("hysj", x.getHysj() == null ? null : DateUtil.formatDateTime(x.getHysj()));
            list.add(p);
        }
        JSONObject p = new JSONObject();
        p.put("xms", list);
        // All projects go in one request, so one non-success answer fails the whole batch.
        createHttp(p, "/index/hxZbgx");
    }

    private void markSynced(String xmid, String czlx) {
        jdbcTemplate.update("update tb_zbph_zbk_operate_detail set f_sync_flag = '1' where f_ywid = ? and f_czlx = ?", xmid, czlx);
    }

    /** 本地副本中还没有前地类的部级指标，向部级取其前地类存入 tb_zbph_zbk_qdl */
    @Transactional
    public void insertZbkQdl() {
        // Selects local zbk indicator numbers that have no tb_zbph_zbk_qdl rows yet.
        List<String> zbbhs = jdbcTemplate.queryForList("select f_zbbh from tb_zbph_bjzbk b where f_lx = 'zbk' and not exists "
                + "(select 1 from tb_zbph_zbk_qdl q where q.f_zbbh = b.f_zbbh)", String.class);
        if (zbbhs.isEmpty()) {
            return;
        }
        JSONObject p = new JSONObject();
        p.put("zbbhs", zbbhs);
        // The answer maps each indicator number to an array of entries with dlbm, dlmc and mj.
        JSONObject data = (JSONObject) createHttp(p, "/index/getZbqdl");
        // Numbers missing from the answer get no rows and are requested again on the next call.
        for (String zbbh : data.keySet()) {
            JSONArray qdl = data.getJSONArray(zbbh);
            for (int i = 0; i < qdl.size(); i++) {
                JSONObject q = qdl.getJSONObject(i);
                jdbcTemplate.update("insert into tb_zbph_zbk_qdl (f_zbbh, f_dlbm, f_dlmc, f_mj) values (?, ?, ?, ?)",
                        zbbh, q.getString("dlbm"), q.getString("dlmc"), q.getDouble("mj"));
            }
        }
    }
}
