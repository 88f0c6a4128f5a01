/*
 * Covers freeze, trade freeze, summary, deduction and reduction against a region made anew for
 * each test. fill gives that region 100/80 of type 1 and 20/20 of type 2, so every balance
 * assertion follows exactly from the test's own steps. json posts JSON bodies and form sends
 * parameters. id reads the project id from a save answer, and balance returns [stgm, zbgm] for a
 * type straight from zbkService.
 */
package com.garralin.stxf.zbph;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.stxf.ApiTestBase;
import com.jayway.jsonpath.JsonPath;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/** Freeze, trade freeze, reduction, summary, deduction, and the ledger balance they move. */
class ZbtjTest extends ApiTestBase {
    private static final String URL = "/zbph/zbtj/";

    /**
     * Replaced with the admin token partway through the reduction test, so later helper calls
     * there act as admin.
     */
    private String op;
    /** a region of its own per test, holding 100/80 of cultivated land (1) and 20/20 of paddy field (2) */
    private String xzq;

    @BeforeEach
    void fill() throws Exception {
        op = login("operator", "operator123");
        xzq = "T" + UUID.randomUUID().toString().substring(0, 8);
        zbkService.input(EnumZBKInputType.BCGDRK, ZBKOperateDetail.of(xzq, "测试区", "1", 100d, 80d, null, null), null);
        zbkService.input(EnumZBKInputType.BCGDRK, ZBKOperateDetail.of(xzq, "测试区", "2", 20d, 20d, null, null), null);
    }

    private ResultActions json(String path, String json) throws Exception {
        return mvc.perform(post(URL + path)
                .header("access_token", op).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private ResultActions form(String path, String... kv) throws Exception {
        // Paths ending in .json are sent as GET and every other path as POST.
        var b = (path.endsWith(".json") ? get(URL + path) : post(URL + path)).header("access_token", op);
        for (int i = 0; i < kv.length; i += 2) {
            b.param(kv[i], kv[i + 1]);
        }
        return mvc.perform(b);
    }

    private static String id(ResultActions r) throws Exception {
        return JsonPath.read(r.andReturn().getResponse().getContentAsString(), "$.data.xmxx.xmid");
    }

    /** balance of type zblx: [stgm, zbgm] */
    private double[] balance(String zblx) {
        // The type must have a balance entry and both fields, or unboxing throws; fill guarantees
        // this for types 1 and 2.
        Map<String, Double> b = zbkService.balance(xzq).get(zblx);
        return new double[]{b.get("stgm"), b.get("zbgm")};
    }

    @Test
    void freezeIsSavedFrozenInBatchCountedAndReleased() throws Exception {
        // Two detail rows, so the header's stgm is their sum 10 + 5 = 15; a saved freeze starts in
        // state 0.
        String dj1 = id(json("zbdj/saveOrUpdate.do", "{\"xmxx\":{\"xmmc\":\"冻结一\",\"zbxzqdm\":\"" + xzq + "\",\"djyy\":\"整改\"},"
                + "\"djmx\":[{\"zblx\":\"1\",\"stgm\":10,\"zbgm\":8},{\"zblx\":\"2\",\"stgm\":5,\"zbgm\":5}]}")
                .andExpect(jsonPath("$.data.xmxx.state").value("0")).andExpect(jsonPath("$.data.xmxx.stgm").value(15.0)));
        // No detail rows here; the header's 20/12 turns into a single type 1 detail row, as
        // listMxPage shows below.
        String dj2 = id(json("zbdj/saveOrUpdate.do", "{\"xmxx\":{\"xmmc\":\"冻结二\",\"zbxzqdm\":\"" + xzq + "\",\"stgm\":20,\"zbgm\":12}}"));
        // Saving alone leaves the balance untouched.
        assertThat(balance("1")).containsExactly(100, 80);

        // dj1 has two rows, with zbgm 8 + 5 = 13.
        form("zbdj/getStaticNum.json", "djid", dj1)
                .andExpect(jsonPath("$.data.count").value(2.0)).andExpect(jsonPath("$.data.zbgm").value(13.0));
        form("zbdj/listMxPage.json", "filterParam", "Q_djid_S_EQ=" + dj2)
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].zblx").value("1"));

        // Freezing both: type 1 goes 100 − 10 − 20 = 70 and 80 − 8 − 12 = 60; type 2 goes 20 − 5 =
        // 15 on both scales.
        form("zbdj/batchFreeze.do", "id", dj1 + "," + dj2).andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(balance("1")).containsExactly(70, 60);
        assertThat(balance("2")).containsExactly(15, 15);
        // A frozen record can be neither edited nor deleted.
        json("zbdj/saveOrUpdate.do", "{\"xmxx\":{\"xmid\":\"" + dj2 + "\",\"zbxzqdm\":\"" + xzq + "\",\"stgm\":1}}")
                .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.endsWith("冻结中，解冻后才能修改")));
        form("zbdj/delete.do", "xmid", dj2).andExpect(jsonPath("$.status").value("FAILURE"));

        // State 2 releases dj2 and returns its 20/12 to type 1: 70 + 20 = 90 and 60 + 12 = 72.
        form("zbdj/changeState.do", "id", dj2, "state", "2").andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(balance("1")).containsExactly(90, 72);
        form("zbdj/changeState.do", "id", dj2, "state", "x").andExpect(jsonPath("$.message").value("未知的冻结状态：x"));
        // Sorted by stgm ascending, dj1 (15) comes before dj2 (20) and is still frozen in state 1.
        form("zbdj/listPage.json", "filterParam", "Q_zbxzqdm_S_EQ=" + xzq, "sortParam", "SORT_stgm_ASC")
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].state").value("1"));
        // The total covers both records whatever their state: 15 + 20 = 35.
        form("zbdj/total.json", "filterParam", "Q_zbxzqdm_S_EQ=" + xzq).andExpect(jsonPath("$.data.stgm").value(35.0));
        // Once released, dj2 can be deleted.
        form("zbdj/delete.do", "xmid", dj2).andExpect(jsonPath("$.message").value("删除成功"));
    }

    @Test
    void tradeFreezeIsFrozenOnSaveAndReleasedByState() throws Exception {
        // A trade freeze is frozen on save: state 1, sqdh stored in bz, djlx 5. Type 1 drops to
        // 100 − 6 = 94 and 80 − 5 = 75.
        String jy = id(json("zbjy/save.do", "{\"stgm\":6,\"zbgm\":5,\"zbxzqdm\":\"" + xzq + "\",\"zbxzqmc\":\"测试区\",\"sqdh\":\"JY-1\"}")
                .andExpect(jsonPath("$.data.xmxx.state").value("1")).andExpect(jsonPath("$.data.xmxx.bz").value("JY-1"))
                .andExpect(jsonPath("$.data.xmxx.djlx").value("5")));
        assertThat(balance("1")).containsExactly(94, 75);
        // Without zbxzqdm the save is refused.
        json("zbjy/save.do", "{\"stgm\":6,\"zbgm\":5,\"sqdh\":\"JY-2\"}").andExpect(jsonPath("$.message").value("缺少指标所在行政区"));
        // State 2 returns the 6/5, and the record keeps its single detail row.
        form("zbjy/changeState.do", "id", jy, "state", "2").andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(balance("1")).containsExactly(100, 80);
        form("zbjy/detail.json", "xmid", jy)
                .andExpect(jsonPath("$.data.xmxx.state").value("2")).andExpect(jsonPath("$.data.djmx[0].stgm").value(6.0));
    }

    @Test
    void summaryReadsTheLedgerAndIsFixedOnceConfirmed() throws Exception {
        // A new type 1 summary reads the ledger: the 100 and 80 entered by fill.
        String hz = id(json("zbhz/saveOrUpdate.do", "{\"xmxx\":{\"xmmc\":\"汇总\",\"zbxzqdm\":\"" + xzq + "\",\"zblx\":\"1\"}}")
                .andExpect(jsonPath("$.data.xmxx.rkstgm").value(100.0)).andExpect(jsonPath("$.data.xmxx.zbgm").value(80.0)));
        // State 1 confirms the summary and locks it against saving; state 0 reopens it.
        form("zbhz/changeState.do", "id", hz, "state", "1").andExpect(jsonPath("$.status").value("SUCCESS"));
        json("zbhz/saveOrUpdate.do", "{\"xmxx\":{\"xmid\":\"" + hz + "\",\"zbxzqdm\":\"" + xzq + "\",\"zblx\":\"1\"}}")
                .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.endsWith("已确认，不能修改")));
        form("zbhz/changeState.do", "id", hz, "state", "0").andExpect(jsonPath("$.status").value("SUCCESS"));
        // An unknown type 9 is refused.
        json("zbhz/saveOrUpdate.do", "{\"xmxx\":{\"zbxzqdm\":\"" + xzq + "\",\"zblx\":\"9\"}}").andExpect(jsonPath("$.message").value("未知的指标类型：9"));
        form("zbhz/listPage.json", "filterParam", "Q_zbxzqdm_S_EQ=" + xzq)
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].state").value("0"));
    }

    @Test
    void deductionTakesTheBalanceRevertGivesItBackAndTooLargeIsRefused() throws Exception {
        // Placeholders in order: name, type, stgm, zbgm.
        String kj = "{\"xmxx\":{\"xmmc\":\"%s\",\"zbxzqdm\":\"" + xzq + "\",\"zblx\":\"%s\",\"stgm\":%s,\"zbgm\":%s}}";
        // Type 1 goes 100 − 30 = 70 and 80 − 25 = 55; type 2 goes 20 − 4 = 16 on both scales.
        json("zbkj/batchSaveOrUpdate.do", "[" + String.format(kj, "项目甲", "1", 30, 25) + "," + String.format(kj, "项目乙", "2", 4, 4) + "]")
                .andExpect(jsonPath("$.message").value("扣减成功"));
        assertThat(balance("1")).containsExactly(70, 55);
        assertThat(balance("2")).containsExactly(16, 16);
        // The error reports 69/54, the balance left after 丙's 1/1, when 丁 asks for 500. The list
        // total of 2 and the full restore after reverting 甲 show that 丙 was not kept either.
        json("zbkj/batchSaveOrUpdate.do", "[" + String.format(kj, "项目丙", "1", 1, 1) + "," + String.format(kj, "项目丁", "1", 500, 1) + "]")
                .andExpect(jsonPath("$.message").value("行政区[" + xzq + "]耕地指标余额不足：指标扣减需实体规模500.0、指标规模1.0，余实体规模69.0、指标规模54.0"));
        // Sorted by stgm descending, the first row is 甲 with 30.
        String list = form("zbkj/listPage.json", "filterParam", "Q_zbxzqdm_S_EQ=" + xzq, "sortParam", "SORT_stgm_DESC")
                .andExpect(jsonPath("$.total").value(2)).andReturn().getResponse().getContentAsString();
        String id1 = JsonPath.read(list, "$.rows[0].xmid");
        // A record that has been deducted cannot be deleted.
        form("zbkj/delete.do", "xmid", id1).andExpect(jsonPath("$.status").value("FAILURE"));

        // Reverting 甲 returns its 30/25: 70 + 30 = 100 and 55 + 25 = 80.
        json("zbkj/revert.do", "[{\"xmxx\":{\"xmid\":\"" + id1 + "\"}}]").andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(balance("1")).containsExactly(100, 80);
        // Reverting the same record again is refused.
        json("zbkj/revert.do", "[{\"xmxx\":{\"xmid\":\"" + id1 + "\"}}]").andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.endsWith("未扣减，不能撤销")));
        // The reverted record is still counted in the total: 25 + 4 = 29.
        form("zbkj/total.json", "filterParam", "Q_zbxzqdm_S_EQ=" + xzq).andExpect(jsonPath("$.data.zbgm").value(29.0));
    }

    @Test
    void reductionIsTakenWhenPassedAndNotBeyondTheBalance() throws Exception {
        String admin = login("admin", "admin123");
        // zbgm is fixed at 10; only stgm varies.
        String hj = "{\"xmxx\":{\"xmmc\":\"核减\",\"zbxzqdm\":\"" + xzq + "\",\"zblx\":\"1\",\"stgm\":%s,\"zbgm\":10}}";
        // A new reduction starts in process state p0.
        String id1 = id(json("zbhj/saveOrUpdate.do", String.format(hj, 40)).andExpect(jsonPath("$.data.xmxx.processstate").value("p0")));
        String id2 = id(json("zbhj/saveOrUpdate.do", String.format(hj, 70)));
        // The operator pass moves both records on and answers with the count 2, but no balance
        // moves at this step.
        form("zbhj/pass.do", "xmid", id1 + "," + id2).andExpect(jsonPath("$.message").value("2"));
        assertThat(balance("1")).containsExactly(100, 80);
        op = admin;
        // The admin pass takes 40/10: 100 − 40 = 60 and 80 − 10 = 70.
        form("zbhj/pass.do", "xmid", id1).andExpect(jsonPath("$.status").value("SUCCESS"));
        assertThat(balance("1")).containsExactly(60, 70);
        // a passed reduction stands as its ledger row: neither changed nor deleted
        json("zbhj/saveOrUpdate.do", String.format(hj, 40).replace("{\"xmmc\"", "{\"xmid\":\"" + id1 + "\",\"xmmc\""))
                .andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.endsWith("已办结，不能修改")));
        // A passed reduction cannot be deleted.
        form("zbhj/delete.do", "xmid", id1).andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.endsWith("已核减，不能删除")));
        // id2 needs 70 of stgm but only 60 remain, so the pass is refused.
        form("zbhj/pass.do", "xmid", id2).andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.containsString("耕地指标余额不足：指标核减需实体规模70.0")));
        form("zbhj/listProcessStatePage.json", "filterParam", "Q_zbxzqdm_S_EQ=" + xzq, "processStateType", "pass")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].hjsj").exists());
        // The refused record stays at p1, where the operator pass left it.
        form("zbhj/getCurProcessStep.json", "xmid", id2).andExpect(jsonPath("$.data.processstate").value("p1"));
        // Two polygons for id1 are queued as a check task in state waiting; an empty list is
        // refused.
        json("zbhj/createYzfx.action", "[{\"id\":\"1\",\"pid\":\"" + id1 + "\",\"wkt\":\"POLYGON((114 30,114.01 30,114.01 30.01,114 30))\"},"
                + "{\"id\":\"2\",\"pid\":\"" + id1 + "\",\"wkt\":\"POLYGON((114.02 30,114.03 30,114.03 30.01,114.02 30))\"}]")
                .andExpect(jsonPath("$.data.state").value("waiting"));
        json("zbhj/createYzfx.action", "[]").andExpect(jsonPath("$.message").value("没有要核验的图斑"));
    }
}
