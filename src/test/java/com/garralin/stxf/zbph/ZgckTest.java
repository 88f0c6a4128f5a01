/*
 * Covers taking a project out of the library and returning its indicators. Each test gets its own
 * region, seeded with type 1 10/10, type 2 4/4 and type 3 10/5000, and a random corner so its
 * geometry stays clear of other runs. takeOut saves a project with plot DK1 of two squares and
 * plot DK2 of one square, splits DK1, passes the project twice to p51 and answers its detail JSON.
 * The tests check balances after take-out and after unhook. They also cover the shapefile export,
 * the sheet download, verification and the overlap check that guards against taking the same
 * ground twice.
 */
package com.garralin.stxf.zbph;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.stxf.ApiTestBase;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/** Out of library (zgck): a project's plots taken out when passed, its sheet, and unhooking with the overlap check. */
class ZgckTest extends ApiTestBase {
    private static final String URL = "/zbph/zgck/";

    private String op;
    private String admin;
    /** a region of its own holding 10 of cultivated land, 4 of paddy field, 5000 of grain capacity */
    private String xzq;
    /** a corner of its own, so that plots taken out by other runs do not overlap */
    private double x0;
    private double y0;

    @BeforeEach
    void fill() throws Exception {
        op = login("operator", "operator123");
        admin = login("admin", "admin123");
        xzq = "T" + UUID.randomUUID().toString().substring(0, 8);
        // Corner in 0.001 steps across 100–120 by 20–40.
        x0 = 100 + ThreadLocalRandom.current().nextInt(20000) / 1000d;
        y0 = 20 + ThreadLocalRandom.current().nextInt(20000) / 1000d;
        String[][] fill = {{"1", "10", "10"}, {"2", "4", "4"}, {"3", "10", "5000"}}; // type, entity scale, indicator scale
        for (String[] f : fill) {
            zbkService.input(EnumZBKInputType.BCGDRK, ZBKOperateDetail.of(xzq, "测试区", f[0], Double.valueOf(f[1]), Double.valueOf(f[2]), null, null), null);
        }
    }

    /** a square of side 0.01 whose lower left corner is dx, dy from the corner */
    private String square(double dx, double dy) {
        // Returns only the parenthesised closed ring of five points, so callers either prefix
        // POLYGON or join rings inside MULTIPOLYGON. Offsets 0, .02 and .04 leave gaps of 0.01
        // between squares.
        double x = x0 + dx, y = y0 + dy;
        return String.format(Locale.ROOT, "((%.3f %.3f,%.3f %.3f,%.3f %.3f,%.3f %.3f,%.3f %.3f))", x, y, x + .01, y, x + .01, y + .01, x, y + .01, x, y);
    }

    /**
     * Every call through this helper is a GET, including the .do endpoints.
     */
    private ResultActions call(String token, String path, String... kv) throws Exception {
        var b = get(URL + path).header("access_token", token);
        for (int i = 0; i < kv.length; i += 2) {
            b.param(kv[i], kv[i + 1]);
        }
        return mvc.perform(b);
    }

    private ResultActions json(String token, String path, String json) throws Exception {
        return mvc.perform(post(URL + path).header("access_token", token).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /** saves a project with plot DK1 of two squares and plot DK2, passes it to p51 and answers its detail */
    private String takeOut(String xmmc) throws Exception {
        // Placeholders in order: zbid, dkbh, dlbm, gdmj, stmj, lscn, wkt.
        String dk = "{\"zbid\":\"%s\",\"dkbh\":\"%s\",\"xzqdm\":\"" + xzq + "\",\"dlbm\":\"%s\",\"gdmj\":%s,\"stmj\":%s,\"lscn\":%s,\"wkt\":\"%s\"}";
        // gdmj totals 3 + 1.5 = 4.5; the region appears only on the plots.
        String body = "{\"xmxx\":{\"xmmc\":\"" + xmmc + "\",\"cklx\":\"01\"},\"dkxx\":["
                + String.format(dk, xzq + "-1", "DK1", "0101", 3, 2, 1500, "MULTIPOLYGON(" + square(0, 0) + "," + square(.02, 0) + ")") + ","
                + String.format(dk, xzq + "-2", "DK2", "0103", 1.5, 0, 600, "POLYGON" + square(.04, 0)) + "]}";
        String xmid = JsonPath.read(json(op, "saveOrUpdate.do", body).andExpect(jsonPath("$.data.xmxx.gdmj").value(4.5))
                .andReturn().getResponse().getContentAsString(), "$.data.xmxx.xmid");
        // The split turns DK1's two squares into DK1-1 and DK1-2, dividing its stmj of 2 as 1.0
        // each.
        call(op, "blockSplit", "xmid", xmid).andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(post(URL + "pass.do").header("access_token", op).param("xmid", xmid)).andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(post(URL + "pass.do").header("access_token", admin).param("xmid", xmid)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // dkxx=1 asks for the plots to be included in the detail.
        return call(op, "detail.json", "xmid", xmid, "dkxx", "1").andExpect(jsonPath("$.data.xmxx.processstate").value("p51"))
                .andReturn().getResponse().getContentAsString();
    }

    private double[] balance() {
        Map<String, Map<String, Double>> b = zbkService.balance(xzq);
        // In order: type 1 stgm, type 2 zbgm, type 3 stgm, type 3 zbgm.
        return new double[]{b.get("1").get("stgm"), b.get("2").get("zbgm"), b.get("3").get("stgm"), b.get("3").get("zbgm")};
    }

    @Test
    void projectIsTakenOutWithSplitPlotsSheetAndVerification() throws Exception {
        String xmmc = "出库" + xzq;
        String detail = takeOut(xmmc);
        String xmid = JsonPath.read(detail, "$.data.xmxx.xmid");
        String xmbh = JsonPath.read(detail, "$.data.xmxx.xmbh");
        assertThat(JsonPath.<java.util.List<String>>read(detail, "$.data.dkxx[*].dkbh")).containsExactly("DK1-1", "DK1-2", "DK2");
        assertThat(JsonPath.<java.util.List<Double>>read(detail, "$.data.dkxx[*].stmj")).containsExactly(1.0, 1.0, 0.0);
        // Type 1: 10 − 4.5 = 5.5. Type 2: 4 − 2 = 2. Type 3 stgm also falls by 4.5 to 5.5, and its
        // zbgm by 1500 + 600 to 2900.
        assertThat(balance()).containsExactly(5.5, 2, 5.5, 2900);
        String qrdh = JsonPath.read(detail, "$.data.xmxx.bcgdxxqrdh");
        call(op, "detail.json", "xmid", xmid, "dkxx", "0").andExpect(jsonPath("$.data.dkxx").doesNotExist());
        byte[] shp = call(op, "exportShp.do", "filterParam", "Q_xmid_S_EQ=" + xmid).andReturn().getResponse().getContentAsByteArray();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(shp))) {
            // Skips entries up to the .shp; if the zip has none, getNextEntry returns null and
            // this loop throws.
            while (!in.getNextEntry().getName().endsWith(".shp")) {
                continue;
            }
            // The shapefile main header stores the shape type little-endian at byte 32.
            assertThat(ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN).getInt(32)).as("shape type: polygon").isEqualTo(5);
        }

        // Querying by the region code, which is part of the name, finds the project with its
        // confirmation number and a sheet link without zip.
        call(op, "queryByXmmc.json", "xmmc", xzq).andExpect(jsonPath("$.data[0].bcgdqrdbh").value(qrdh))
                .andExpect(jsonPath("$.data[0].ggqrdurl").value(containsString("/zbph/zgck/downloadQrd.do?xmid=" + xmid + "&isZip=false")));
        // Indicator xzq-1 now backs the two split halves of DK1.
        call(op, "findByZbId.json", "zbId", xzq + "-1").andExpect(jsonPath("$.data.length()").value(2));
        call(op, "findByXmbh.json", "xmbh", xmbh).andExpect(jsonPath("$.data.xmxx.xmid").value(xmid));
        // Office and time are stored and answered as pzjg; a time that is not a date is refused.
        call(op, "verification.do", "xmid", xmid, "approvalOffice", "省政府", "approvalTime", "2026-01-02")
                .andExpect(jsonPath("$.data[0].pzjg").value("省政府"));
        call(op, "verification.do", "xmid", xmid, "verificationTime", "昨天").andExpect(jsonPath("$.message").value("日期格式不正确：昨天"));

        // Without a token the download is refused; a token passed as a query parameter works and
        // names the file after the confirmation number.
        mvc.perform(get(URL + "downloadQrd.do").param("xmid", xmid).param("isDelOld", "true")).andExpect(jsonPath("$.message").value("无效token或token已过期"));
        mvc.perform(get(URL + "downloadQrd.do").param("xmid", xmid).param("isDelOld", "true").param("token", op))
                .andExpect(header().string("Content-Disposition", containsString(qrdh + ".docx")));
        byte[] zip = mvc.perform(get(URL + "downloadQrd.do").param("xmid", xmid).param("isZip", "true").param("token", op)).andReturn().getResponse().getContentAsByteArray();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            assertThat(in.getNextEntry().getName()).isEqualTo(qrdh + ".docx");
        }

        // The first split square and DK2, sent for land-class checking.
        String blocks = "[{\"id\":\"" + JsonPath.read(detail, "$.data.dkxx[0].id") + "\",\"pid\":\"" + xmid + "\",\"wkt\":\"POLYGON" + square(0, 0) + "\"},"
                + "{\"id\":\"" + JsonPath.read(detail, "$.data.dkxx[2].id") + "\",\"pid\":\"" + xmid + "\",\"wkt\":\"POLYGON" + square(.04, 0) + "\"}]";
        // The check runs as a task; the loop polls up to 60 times at 500 ms, about 30 seconds,
        // until the answer contains SUCCESS. If it never does, the read below fails.
        String taskId = JsonPath.read(json(op, "dataVerity.do", blocks).andExpect(jsonPath("$.data.state").value("waiting"))
                .andReturn().getResponse().getContentAsString(), "$.data.id");
        String groups = "";
        for (int i = 0; i < 60 && !groups.contains("SUCCESS"); i++) {
            Thread.sleep(500);
            groups = call(op, "dlGroupArea.do", "taskId", taskId).andReturn().getResponse().getContentAsString();
        }
        assertThat(JsonPath.<java.util.List<String>>read(groups, "$.data[*].dlbm")).containsExactly("0101", "0103");
    }

    @Test
    void takenPlotsCannotBeTakenAgainUntilUnhookGivesTheIndicatorsBack() throws Exception {
        String xmid = JsonPath.read(takeOut("解挂" + xzq), "$.data.xmxx.xmid");
        // Offset by 0.005, this square overlaps DK1's first square.
        String overlap = "[\"POLYGON" + square(.005, .005) + "\"]";
        json(op, "repeatVerify.do", overlap).andExpect(jsonPath("$.message").value(containsString("第1个图斑与已出库项目[")));
        // This square lies between DK1's two squares and shares only their edges, so it passes.
        json(op, "repeatVerify.do", "[\"POLYGON" + square(.01, 0) + "\"]").andExpect(jsonPath("$.status").value("SUCCESS"));
        // A project that has been taken out cannot be deleted before it is unhooked.
        call(op, "delete.do", "xmid", xmid).andExpect(jsonPath("$.message").value(containsString("已出库，解除挂钩后才能删除")));

        // Unhooking writes three ledger rows, the first R02, and restores every balance to the
        // seeded values.
        call(admin, "unhook.do", "xmid", xmid, "unhookInfo", "项目取消").andExpect(jsonPath("$.data.length()").value(3))
                .andExpect(jsonPath("$.data[0].czlx").value("R02"));
        assertThat(balance()).containsExactly(10, 4, 10, 5000);
        // Once the project is unhooked, the same overlapping square passes, and a second unhook is
        // refused.
        json(op, "repeatVerify.do", overlap).andExpect(jsonPath("$.status").value("SUCCESS"));
        call(admin, "unhook.do", "xmid", xmid).andExpect(jsonPath("$.message").value(containsString("未出库或已解除挂钩")));
    }
}
