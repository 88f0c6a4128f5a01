/*
 * Drives the occupied-land endpoints under /gdbh through MockMvc as the operator user, and checks
 * both the answers and the effects on the indicator ledger held by zbkService. Each test seeds the
 * ledger for its own region code, through library or direct zbkService.input calls. It then
 * imports projects through zygd and checks, downloads, deletes or locks them. Order matters: a
 * passing check draws indicators from that region's balance, and later checks see only what is
 * left. The shared helpers build token-carrying POST requests and read one JSONPath value from the
 * UTF-8 body.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;
import com.garralin.zhgd.domain.BaseFile;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Occupied land (import, detail, the check rule, check-code download, lock, delete), the return library and plot files. */
class GdbhZygdTest extends ApiTestBase {
    /**
     * JSON fragment reused for both plots of every imported project: a closed WKT square 0.001
     * degrees a side, with the first point repeated to close the ring.
     */
    private static final String SQUARE = "\"f_shape\":\"POLYGON((114.30 30.50,114.301 30.50,114.301 30.501,114.30 30.501,114.30 30.50))\"";
    @Autowired
    private FileService fileService;
    @Autowired
    private BaseFileService baseFileService;
    private String token;
    /**
     * JUnit by default creates a new instance for each test method, so every test gets its own
     * region code. Ledger balances and project codes built from it (FL-, A-, L- and so on) don't
     * meet those of other tests or earlier runs.
     */
    private final String xzqdm = "T" + System.nanoTime();

    @BeforeEach
    void user() throws Exception {
        // Every request in this class carries this token, so check results record operator as the
        // checking user, as checkRuleBranchesAndBatch asserts.
        token = login("operator", "operator123");
    }

    /**
     * Params are read as name, value pairs, and an odd count throws ArrayIndexOutOfBoundsException
     * on params[i + 1]. Example: call(u, "projectId", fl) adds the single parameter projectId=fl.
     */
    private MockHttpServletRequestBuilder call(String url, String... params) {
        MockHttpServletRequestBuilder b = post(url).header("access_token", token);
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return b;
    }

    private MockHttpServletRequestBuilder json(String url, String body) {
        return post(url).header("access_token", token).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * Reads the body as UTF-8 so the Chinese messages compare correctly, and returns what JsonPath
     * finds at path, cast unchecked to the caller's type. The HTTP status is not checked, so a
     * failed call shows up only as a missing or different value.
     */
    private <T> T read(MockHttpServletRequestBuilder b, String path) throws Exception {
        return JsonPath.read(mvc.perform(b).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8), path);
    }

    /** imports an occupied-land project (FL or FN) using `area` of cultivated land, with two plots of 1 and 2; answers its id */
    private String zygd(String kind, String code, double area) throws Exception {
        // The plots have areas 1 and 2, which sum to 3. A project imported with area 3 passes the
        // sum rule, while area 4 gets the mismatch remark seen in the batch test. kind "" posts to
        // /gdbh/importZYGD.do and "FN" posts to /gdbh/importFNZYGD.do.
        String body = "{\"f_code\":\"" + code + "\",\"f_name\":\"占用\",\"xzqdm\":\"" + xzqdm + "\",\"f_area\":" + area + ",\"f_st_area\":1,"
                + "\"zyfw\":[{\"f_code\":\"D1\",\"f_area\":1," + SQUARE + "},{\"f_code\":\"D2\",\"f_area\":2," + SQUARE + "}]}";
        return read(json("/gdbh/import" + kind + "ZYGD.do", body), "$.data");
    }

    private void library(double gd) throws Exception {
        // Both scale arguments get the same value, so after library(3) type 1 holds 3 on both
        // scales, which is why refusal repeats need and left for each scale. Every call also adds
        // a type 2 entry of 5.
        zbkService.input(EnumZBKInputType.BCGDRK, ZBKOperateDetail.of(xzqdm, null, "1", gd, gd, null, null), null);
        zbkService.input(EnumZBKInputType.BCGDRK, ZBKOperateDetail.of(xzqdm, null, "2", 5d, 5d, null, null), null);
    }

    /** the draw's refusal of cultivated land (type 1) needing `need` where `left` is left */
    private String refusal(double need, double left) {
        // need and left are doubles, so the text shows them as 3.0 and 0.0. For example,
        // refusal(3, 0) ends in 需实体规模3.0、指标规模3.0，余实体规模0.0、指标规模0.0.
        return "行政区[" + xzqdm + "]耕地指标余额不足：建设项目挂钩出库需实体规模" + need + "、指标规模" + need + "，余实体规模" + left + "、指标规模" + left;
    }

    @Test
    void importCheckDownloadLockDelete() throws Exception {
        // Type 1 holds exactly 3, the cultivated area of one project, so only one of the two
        // imported projects can pass at a time.
        library(3);
        String fl = zygd("", "FL-" + xzqdm, 3);
        String fn = zygd("FN", "FN-" + xzqdm, 3);
        mvc.perform(call("/gdbh/detailZYGD.do", "projectId", fl)).andExpect(jsonPath("$.data.f_zylx").value("FL"))
                .andExpect(jsonPath("$.data.zyfw[1].f_code").value("D2"));
        // The FN detail endpoint answers not-found for an FL project id, so the two kinds are kept
        // apart by endpoint.
        mvc.perform(call("/gdbh/detailFNZYGD.do", "projectId", fl)).andExpect(jsonPath("$.message").value("项目不存在：" + fl));
        mvc.perform(call("/gdbh/detailZYGD.do", "projectId", "nosuch")).andExpect(jsonPath("$.message").value("项目不存在：nosuch"));
        // Checking by f_code alone is enough. The first answer row carries the new check code,
        // which starts with FLJC followed by the region code.
        String code = read(json("/gdbh/checkZYGD.do", "{\"data\":[{\"f_code\":\"FL-" + xzqdm + "\"}]}"), "$.data[0].f_check_code");
        assertThat(code).startsWith("FLJC" + xzqdm);
        // Each plot gets the project's check code plus a two-digit suffix, so the second plot, D2,
        // gets -02.
        mvc.perform(call("/gdbh/detailZYGD.do", "projectId", fl)).andExpect(jsonPath("$.data.zyfw[1].f_check_code").value(code + "-02"));
        // The FL check drew all 3 from the type 1 balance, so the FN project, which also needs 3,
        // is refused with 0 left.
        mvc.perform(json("/gdbh/checkFNZYGD.do", "{\"data\":[{\"f_id\":\"" + fn + "\"}]}"))
                .andExpect(jsonPath("$.data[0].f_check_remark").value(refusal(3, 0)));
        mvc.perform(call("/gdbh/downloadZYGD.do", "projectId", fl)).andExpect(header().string("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
        // A project that has not passed a check has no check code, so no Excel is produced. The
        // message names the project by code, not by id.
        mvc.perform(call("/gdbh/downloadZYGD.do", "projectId", fn)).andExpect(jsonPath("$.message").value("项目未通过检查，没有检查码：FN-" + xzqdm));
        mvc.perform(call("/gdbh/deleteZYGD.do", "projectId", "nosuch")).andExpect(jsonPath("$.message").value("项目不存在：nosuch"));
        mvc.perform(call("/gdbh/deleteZYGD.do", "projectId", fl)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // the deleted project's indicators went back: the FN project now passes, then locking stops changes
        mvc.perform(json("/gdbh/checkFNZYGD.do", "{\"data\":[{\"f_id\":\"" + fn + "\"}]}")).andExpect(jsonPath("$.message").value("检查通过"));
        // This call's answer is not asserted. The refusal that follows is what shows the lock took
        // effect, and it applies to the FN project imported earlier.
        mvc.perform(call("/gdbh/lockAllZYGD.do"));
        mvc.perform(call("/gdbh/deleteZYGD.do", "projectId", fn)).andExpect(jsonPath("$.message").value("项目已锁定：FN-" + xzqdm));
    }

    /** the check rule: each failing branch, a re-check keeping its code and drawing once; the Excel batch answers per row */
    @Test
    void checkRuleBranchesAndBatch() throws Exception {
        // A balance of 5 covers one 3-area project but not two. A passes and leaves 2, so D, which
        // also needs 3, is refused with 2 left.
        library(5);
        zygd("", "A-" + xzqdm, 3);
        zygd("", "B-" + xzqdm, 4);
        // C is written straight into the table through the generic model endpoint, so it has no
        // plots and fails the plot rule.
        mvc.perform(call("/model/addModel.json", "tableName", "tb_project_gdbh_cbbcgd_zygd", "data",
                "{\"f_code\":\"C-" + xzqdm + "\",\"f_zylx\":\"FL\",\"xzqdm\":\"" + xzqdm + "\",\"f_area\":1}"));
        zygd("", "D-" + xzqdm, 3);
        // E is imported normally, then marked with f_lock 1 so that its row gets the locked
        // remark.
        mvc.perform(call("/model/updateModel.json", "tableName", "tb_project_gdbh_cbbcgd_zygd", "data",
                "{\"f_id\":\"" + zygd("", "E-" + xzqdm, 3) + "\",\"f_lock\":1}"));
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        // The row order hits each branch in turn: A, B with an area mismatch, C with no plots, A
        // again, X missing, E locked, and D short of indicators.
        List<Map<String, Object>> rows = List.of(Map.of("c", "A-" + xzqdm), Map.of("c", "B-" + xzqdm), Map.of("c", "C-" + xzqdm),
                Map.of("c", "A-" + xzqdm), Map.of("c", "X-" + xzqdm), Map.of("c", "E-" + xzqdm), Map.of("c", "D-" + xzqdm));
        // Writes one sheet with the header 项目编号, filled from key c of each map. The batch endpoint
        // takes the project codes from that column.
        fileService.writeExcel(xlsx, "检查", rows, new String[] {"项目编号"}, new String[] {"c"});
        List<Map<String, Object>> r = read(multipart("/gdbh/bacthCheckZYGD.do").file(new MockMultipartFile("file", "c.xlsx", null, xlsx.toByteArray()))
                .header("access_token", token), "$.data");
        // Remarks match the rows in order, and null means passed. D's refusal(3, 2) proves the
        // second A check drew nothing: 5 - 3 leaves exactly 2 only if A drew once.
        assertThat(r).extracting("f_check_remark").containsExactly(null, "地块面积合计 3.0 与占用耕地面积 4.0 不符", "项目没有占用地块", null,
                "项目不存在：X-" + xzqdm, "项目已锁定", refusal(3, 2));
        // The re-check keeps the code given on the first check.
        assertThat(r.get(3).get("f_check_code")).isEqualTo(r.get(0).get("f_check_code"));
        mvc.perform(call("/model/getModelById.json", "tableName", "tb_project_gdbh_cbbcgd_zygd", "id", (String) r.get(0).get("f_id")))
                .andExpect(jsonPath("$.data.f_check_user_name").value("operator"));
        // a ledger refusal on the entity scale (grain capacity) is one row's result, and nothing is drawn
        zbkService.input(EnumZBKInputType.BCGDRK, ZBKOperateDetail.of(xzqdm, null, "1", 3d, 3d, null, null), null);
        // Type 3 gets 1 on the entity scale and 5500 on the indicator scale. F needs 3 and 100, so
        // the entity scale alone causes the refusal.
        zbkService.input(EnumZBKInputType.BCGDRK, ZBKOperateDetail.of(xzqdm, null, "3", 1d, 5500d, null, null), null);
        // The f_ls_cn value of 100 becomes the indicator-scale need in the type 3 refusal text.
        mvc.perform(call("/model/updateModel.json", "tableName", "tb_project_gdbh_cbbcgd_zygd", "data",
                "{\"f_id\":\"" + zygd("", "F-" + xzqdm, 3) + "\",\"f_ls_cn\":100}"));
        // Two codes go in one request. F's refusal and X's not-found each stay in their own row
        // instead of failing the whole call.
        mvc.perform(json("/gdbh/checkZYGD.do", "{\"data\":[{\"f_code\":\"F-" + xzqdm + "\"},{\"f_code\":\"X-" + xzqdm + "\"}]}"))
                .andExpect(jsonPath("$.data[0].f_check_remark").value("行政区[" + xzqdm + "]粮食产能指标余额不足：建设项目挂钩出库需实体规模3.0、指标规模100.0，余实体规模1.0、指标规模5500.0"))
                .andExpect(jsonPath("$.data[1].f_check_remark").value("项目不存在：X-" + xzqdm));
        // Type 1 still holds 5 even though it alone could have covered F, so a refusal on type 3
        // also leaves type 1 untouched.
        assertThat(zbkService.balance(xzqdm).get("1")).containsEntry("stgm", 5.0);
    }

    @Test
    void returnLibraryImportAndPlotFiles() throws Exception {
        String code = "L-" + xzqdm;
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // xzqdm here is a fixed value, not the test's region code; only f_code ties the plots to
        // this test.
        Map<String, Object> plot = Map.of("f_code", code, "f_name", "返回库", "xzqdm", "420111", "f_klx", "是", "geom", "POLYGON((114 30,114.01 30,114.01 30.01,114 30))");
        // Two identical features, so one import gives the project two plots.
        ShpUtils.writeShpZip(zip, "lsk", List.of(plot, plot), "geom", ShpUtils.PRJ_CGCS2000);
        MockMultipartFile file = new MockMultipartFile("file", "lsk.zip", "application/zip", zip.toByteArray());
        // An unknown datatype is refused, and the value is echoed in the message.
        mvc.perform(multipart("/gdbh/importLSK.do").file(file).param("type", "lsk").param("datatype", "bogus").header("access_token", token))
                .andExpect(jsonPath("$.message").value("未知的地块类型：bogus"));
        for (int i = 0; i < 2; i++) { // a second import replaces the plots
            // The answer's first row carries the code and klx taken from the shapefile's f_code
            // and f_klx.
            mvc.perform(multipart("/gdbh/importLSK.do").file(file).param("type", "lsk").param("datatype", "xzgdfw").header("access_token", token))
                    .andExpect(jsonPath("$.data[0].code").value(code)).andExpect(jsonPath("$.data[0].klx").value("是"));
        }
        // The generic model endpoint finds the project created by the import through its code.
        String id = read(call("/model/findAll.json", "tableName", "tb_project_gdbh_cbbcgd_lsk", "filter", "Q_f_code_S_EQ=" + code), "$.data[0].f_id");
        List<String> plots = read(call("/gdbh/queryBlocks.do", "projectId", id, "type", "lsk"), "$.data.xzgdfw[*].f_id");
        // Two plots, not four, shows the second import replaced the plots instead of adding to
        // them.
        assertThat(plots).hasSize(2);
        for (String type : new String[] {"jhk", "fhk", "lsk"}) {
            // For lsk the imported plot is used. For jhk and fhk, a bare plot row is added to that
            // type's _xzgdfw table, pointing at the same project id.
            String dk = "lsk".equals(type) ? plots.get(0) : read(call("/model/addModel.json", "tableName", "tb_project_gdbh_cbbcgd_" + type + "_xzgdfw",
                    "data", "{\"f_project_id\":\"" + id + "\"}"), "$.data");
            BaseFile wy = new BaseFile();
            wy.setRelationId(dk);
            // The relation type is the upper-cased type plus 1, such as JHK1.
            wy.setRelationType(type.toUpperCase() + "1");
            baseFileService.saveBaseFile(wy);
            // deleteWyFile takes the project id and the type. The assertion after it checks that
            // the file linked to this plot is gone.
            mvc.perform(call("/gdbh/deleteWyFile.do", "id", id, "type", type)).andExpect(jsonPath("$.status").value("SUCCESS"));
            assertThat(baseFileService.findAll("Q_relationId_S_EQ=" + dk, null)).isEmpty();
        }
        // A plain-text answer, compared whole instead of through a JSON path.
        assertThat(mvc.perform(call("/gdbh/test")).andReturn().getResponse().getContentAsString()).isEqualTo("test!");
    }
}
