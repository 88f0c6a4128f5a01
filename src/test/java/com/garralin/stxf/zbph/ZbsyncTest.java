/*
 * Drives the index sync endpoints under /zbph/zbsync/ as admin, sending every helper call as a
 * form POST. The first test reads quotas and indicators from the remote index service and pulls
 * them into the local ledger, checking that repeating the pull adds nothing. The second reports
 * unsynced ledger rows together with the plot shapefiles attached to them. The third hooks,
 * unhooks and writes off projects taken out through /zbph/zgck/. The last lists and deletes the
 * recorded requests. ledger writes rows straight through zbkService with an explicit sync flag, so
 * each test decides which rows count as not yet reported.
 */
package com.garralin.stxf.zbph;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.stxf.ApiTestBase;
import com.garralin.zhgd.domain.BaseFile;
import com.jayway.jsonpath.JsonPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;

/** Sync with the ministry's index service (stand-in stubs/bjzbk.py), each request recorded. */
class ZbsyncTest extends ApiTestBase {
    private static final String URL = "/zbph/zbsync/";

    @Autowired
    private BaseFileService baseFileService;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * The test writes its zip beneath this directory, at the same relative path it records in the
     * BaseFile's createPath.
     */
    @Value("${project.uploadDir}")
    private String uploadDir;
    private String token;

    /**
     * Every test runs with a fresh admin token.
     */
    @BeforeEach
    void login() throws Exception {
        token = login("admin", "admin123");
    }

    /**
     * kv alternates parameter names and values; an odd count makes the loop read past the end and
     * throw.
     */
    private ResultActions call(String path, String... kv) throws Exception {
        var b = post(URL + path).header("access_token", token);
        for (int i = 0; i < kv.length; i += 2) {
            b.param(kv[i], kv[i + 1]);
        }
        return mvc.perform(b);
    }

    /**
     * Writes one ledger row, passing gm for both scale arguments and ywid for both of the last two
     * arguments. The sync flag is set before saving. A non-null in selects an input operation;
     * otherwise out selects an output.
     */
    private ZBKOperateDetail ledger(String xzq, String zblx, double gm, String ywid, String syncFlag, EnumZBKInputType in, EnumZBKOutputType out) {
        ZBKOperateDetail d = ZBKOperateDetail.of(xzq, "测试区", zblx, gm, gm, ywid, ywid);
        d.setSyncFlag(syncFlag);
        return in != null ? zbkService.input(in, d, null) : zbkService.output(out, d, null);
    }

    @Test
    void readsTheMinistryAndEntersItsIndicatorsOnce() throws Exception {
        // Quota per indicator type for 420100; type 1 is 250.
        call("getZbsx.json", "xzqdm", "420100", "zbnd", "2020")
                .andExpect(jsonPath("$.data[?(@.zblx == '1')].sx").value(250.0));
        // Two indicators for 420111, and their type 3 sum under hj is 32500.
        call("getAllzb.json", "xzqdm", "420111", "zbnd", "2020")
                .andExpect(jsonPath("$.data.zbs.length()").value(2)).andExpect(jsonPath("$.data.hj['3'].zbgm").value(32500.0));
        call("syncJczbk.json", "xzqdm", "420000").andExpect(jsonPath("$.data.count").value(6));
        call("getHistoryDetails.json").andExpect(jsonPath("$.data.rows.length()").value(2));
        call("getCarryoverIndex.json", "xzqdm", "420111").andExpect(jsonPath("$.data.rows[0].id").value("JZ4201112019001"));
        // Called twice; the query below finds exactly one row per business id, so the second call
        // enters nothing again.
        call("inputBjZbk.json").andExpect(jsonPath("$.status").value("SUCCESS"));
        call("inputBjZbk.json").andExpect(jsonPath("$.status").value("SUCCESS"));
        // Each of the three prefixed business ids (zbk:, lszb:, jzzb:) must appear once with sync
        // flag 1, with the operation codes R01, R05 and R06 in sorted order.
        assertThat(jdbc.queryForList("select f_czlx from tb_zbph_zbk_operate_detail where f_ywid in ('zbk:ZB4201022020001', "
                + "'lszb:LS4202812016001', 'jzzb:JZ4201112019001') and f_sync_flag = '1' order by f_czlx", String.class)).containsExactly("R01", "R05", "R06");
        call("insertZbkQdl.do").andExpect(jsonPath("$.status").value("SUCCESS"));
        // insertZbkQdl writes the land classes of indicator ZB4201022019001: two names, ordered by
        // land class code.
        assertThat(jdbc.queryForList("select f_dlmc from tb_zbph_zbk_qdl where f_zbbh = 'ZB4201022019001' order by f_dlbm", String.class))
                .containsExactly("其他草地", "坑塘水面");
    }

    @Test
    void reportsUnsyncedLedgerRowsWithTheirPlots() throws Exception {
        // A region of its own, so readZip reports only the rows made here.
        String xzq = "T" + UUID.randomUUID().toString().substring(0, 8);
        String yw = "YW" + UUID.randomUUID();
        File zip = new File(uploadDir, "zbsync-test/" + yw + "/dk.zip");
        zip.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(zip)) {
            // One polygon with the attribute DKMC, packed as a zipped shapefile and linked to
            // business id yw through the BaseFile relationId.
            ShpUtils.writeShpZip(out, "dk", List.of(Map.of("DKMC", "地块一", "g", "POLYGON((114 30,114.01 30,114.01 30.01,114 30))")), "g", null);
        }
        BaseFile f = new BaseFile();
        f.setFileName("dk.zip");
        f.setCreatePath("/zbsync-test/" + yw + "/dk.zip");
        f.setRelationId(yw);
        baseFileService.saveBaseFile(f);
        // Three unsynced rows: an input with plots, an input without plots, and an output. Their
        // scales of 5, 2 and 1 fix the sort order used below.
        ZBKOperateDetail withPlots = ledger(xzq, "1", 5, yw, "0", EnumZBKInputType.BCGDRK, null);
        ZBKOperateDetail without = ledger(xzq, "1", 2, "YW-none", "0", EnumZBKInputType.BCGDRK, null);
        ZBKOperateDetail link = ledger(xzq, "1", 1, "XM-none", "0", null, EnumZBKOutputType.JSXMGGCK);
        Thread.sleep(5);

        // Only the input without plots fails, and the message names its id.
        call("readZip.do", "xzqdm", xzq).andExpect(jsonPath("$.message")
                .value("1条操作明细未能上报：" + without.getId() + "：补充耕地指标入库须附地块：" + without.getId()));
        // Ordered by scale 5, 2, 1: only the row with plots was marked as synced; both other rows
        // keep flag 0.
        assertThat(jdbc.queryForList("select f_sync_flag from tb_zbph_zbk_operate_detail where f_id in (?, ?, ?) order by f_stgm desc",
                String.class, withPlots.getId(), without.getId(), link.getId())).containsExactly("1", "0", "0");
        // Posts a single operation record whose id equals the business id yw, and the answer
        // counts 2.
        mvc.perform(post(URL + "syncZbczmx.json").header("access_token", token).contentType(MediaType.APPLICATION_JSON)
                .content("{\"data\":{\"id\":\"" + yw + "\",\"xzqdm\":\"" + xzq + "\",\"zblx\":\"1\",\"crlx\":\"2\",\"czlx\":\"C02\",\"stgm\":1,\"zbgm\":1}}"))
                .andExpect(jsonPath("$.data.count").value(2));
        // Current-year operations for the region: the first carries the zip's plot with its name
        // and WKT (formatted with a space after POLYGON), and the second is the C02 record just
        // synced.
        call("getAllzbczmx.json", "xzqdm", xzq, "zbnd", String.valueOf(java.time.Year.now().getValue()))
                .andExpect(jsonPath("$.data[0].dks[0].DKMC").value("地块一"))
                .andExpect(jsonPath("$.data[0].dks[0].wkt").value(Matchers.startsWith("POLYGON ((114 30")))
                .andExpect(jsonPath("$.data[1].czlx").value("C02"));
    }

    /** a construction project with one plot of 0.01 cultivated land in 420281 (zgck), submitted and passed when pass */
    private String zgck(boolean pass) throws Exception {
        String op = login("operator", "operator123");
        double x = 100 + ThreadLocalRandom.current().nextInt(20000) / 1000d, y = 20 + ThreadLocalRandom.current().nextInt(20000) / 1000d;
        String wkt = String.format(Locale.ROOT, "POLYGON((%.3f %.3f,%.3f %.3f,%.3f %.3f,%.3f %.3f))", x, y, x + .005, y, x + .005, y + .005, x, y);
        String xmid = JsonPath.read(mvc.perform(post("/zbph/zgck/saveOrUpdate.do").header("access_token", op).contentType(MediaType.APPLICATION_JSON)
                .content("{\"xmxx\":{\"xmmc\":\"挂钩报部\",\"cklx\":\"01\",\"xzqdm\":\"420281\"},\"dkxx\":[{\"zbid\":\"ZB4202812021001\","
                        + "\"dkbh\":\"DK1\",\"xzqdm\":\"420281\",\"dlbm\":\"0101\",\"gdmj\":0.01,\"stmj\":0,\"lscn\":0,\"wkt\":\"" + wkt + "\"}]}"))
                .andReturn().getResponse().getContentAsString(), "$.data.xmxx.xmid");
        // A synced 0.01 of type 1 is put into 420281 first, so the take-out has balance to draw
        // on. The operator pass is not checked; the admin pass must succeed.
        if (pass) {
            ledger("420281", "1", 0.01, null, "1", EnumZBKInputType.BCGDRK, null);
            mvc.perform(post("/zbph/zgck/pass.do").header("access_token", op).param("xmid", xmid));
            mvc.perform(post("/zbph/zgck/pass.do").header("access_token", token).param("xmid", xmid)).andExpect(jsonPath("$.status").value("SUCCESS"));
        }
        return xmid;
    }

    @Test
    void linksReleasesAndWritesOffAProjectTakenOut() throws Exception {
        String draft = zgck(false);
        // A project that was saved but never passed cannot be hooked.
        call("syncZbgx.json", "xmid", draft).andExpect(jsonPath("$.message").value(Matchers.endsWith("未出库或已解除挂钩，不能挂钩")));
        String xm = zgck(true);
        // Hooking answers the indicator code, the 0.01 scale taken, and a confirmation number.
        call("syncZbgx.json", "xmid", xm).andExpect(jsonPath("$.data.items[0].zbbh").value("ZB4202812021001"))
                .andExpect(jsonPath("$.data.items[0].stgm").value(0.01)).andExpect(jsonPath("$.data.bcgdxxqrdh").isNotEmpty());
        // Hooking the same project again is refused.
        call("syncZbgx.json", "xmid", xm).andExpect(jsonPath("$.message").value(Matchers.startsWith("项目已挂钩")));
        // Releasing at the remote service is refused while the project is still hooked locally.
        call("cxggZbgx.json", "xmid", xm).andExpect(jsonPath("$.message").value(Matchers.endsWith("未解除挂钩，不能向部级解挂")));
        mvc.perform(post("/zbph/zgck/unhook.do").header("access_token", token).param("xmid", xm).param("unhookInfo", "不再建设"));
        // After the local unhook, the release answers zt 2 and carries the local unhook reason.
        call("cxggZbgx.json", "xmid", xm).andExpect(jsonPath("$.data.zt").value("2")).andExpect(jsonPath("$.data.jgsm").value("不再建设"));
        // Operation code concatenated with the sync flag: the take-out C01 and the return R02 are
        // both marked as synced.
        assertThat(jdbc.queryForList("select f_czlx || f_sync_flag from tb_zbph_zbk_operate_detail where f_ywid = ? order by f_czlx", String.class, xm))
                .containsExactly("C011", "R021");

        String hx = zgck(true);
        call("syncZbgx.json", "xmid", hx).andExpect(jsonPath("$.status").value("SUCCESS"));
        // Write-off is refused until the project has an approval time, which verification.do then
        // sets.
        call("hxZbgx.json", "xmid", hx).andExpect(jsonPath("$.message").value(Matchers.startsWith("项目没有批准时间，不能核销")));
        mvc.perform(post("/zbph/zgck/verification.do").header("access_token", token).param("xmid", hx).param("approvalTime", "2026-01-02"));
        // Without an xmid, hxZbgx answers with an empty body.
        call("hxZbgx.json").andExpect(content().string(""));
        mvc.perform(post("/zbph/zgck/unhook.do").header("access_token", token).param("xmid", hx));
        // A written-off project unhooked locally can no longer be released remotely; the refusal
        // ends with （已核销）.
        call("cxggZbgx.json", "xmid", hx).andExpect(jsonPath("$.message").value(Matchers.endsWith("（已核销）")));
    }

    @Test
    void requestsAreRecordedListedAndRemoved() throws Exception {
        // A failed password change is still recorded as a request.
        call("updatePwd.json", "oldpwd", "wrong", "newpwd", "whatever1").andExpect(jsonPath("$.message").value("原密码错误"));
        // The recorded request keeps oldpwd only as ****** and never the wrong password itself.
        String list = call("findPages.json", "filterParam", "Q_jkdz_S_EQ=/user/resetPassword;Q_zt_S_EQ=0", "rows", "1")
                .andExpect(jsonPath("$.rows[0].qqcs").value(Matchers.allOf(Matchers.containsString("\"oldpwd\":\"******\""), Matchers.not(Matchers.containsString("wrong")))))
                .andExpect(jsonPath("$.rows[0].xx").value("原密码错误")).andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(list, "$.rows[0].id");
        // The first delete succeeds and the second fails, and the id is then absent from the list.
        call("delBjjkqqjlById.do", "id", id).andExpect(jsonPath("$.status").value("SUCCESS"));
        call("delBjjkqqjlById.do", "id", id).andExpect(jsonPath("$.status").value("FAILURE"));
        call("findPages.json", "filterParam", "Q_id_S_EQ=" + id).andExpect(jsonPath("$.total").value(0));
    }
}
