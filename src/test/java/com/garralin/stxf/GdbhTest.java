/*
 * Walks the gdbh workflow against seeded data, logging in before each test through the captcha
 * flow as operator and sending that token on every request. The project helper creates a plan or
 * review project and then imports it with two plots and a range polygon. Tests then check plot
 * updates, attachment binding, task generation, library entry with balance deductions, a radius
 * search and pre-check records. A nanoTime-based region code per instance keeps balances, plot
 * filters and task pages limited to this test's own rows. The warnings test reads seeded data for
 * 420102 and 420281 only.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.stxf.service.BaseFileService;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.zhgd.dao.OutCheckGtyDao;
import com.garralin.zhgd.domain.BaseFile;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Plan and review projects, the indicator library, pre-checks, warnings; the library and radius rules. */
class GdbhTest extends ApiTestBase {
    /**
     * Two plots: DK1 with area 1.5 at 114.30 and DK2 with area 2 at 114.40, each a 0.001° square,
     * plus an xmfw range that covers both. It ends the import JSON, so any preceding fields must
     * end with a comma.
     */
    private static final String PLOTS = "\"xzgdfw\":[{\"f_code\":\"DK1\",\"f_area\":1.5,\"f_shape\":\"POLYGON((114.30 30.50,114.301 30.50,114.301 30.501,114.30 30.501,114.30 30.50))\"},"
            + "{\"f_code\":\"DK2\",\"f_area\":2,\"f_shape\":\"POLYGON((114.40 30.50,114.401 30.50,114.401 30.501,114.40 30.501,114.40 30.50))\"}],"
            + "\"xmfw\":[{\"f_shape\":\"POLYGON((114.29 30.49,114.41 30.49,114.41 30.51,114.29 30.51,114.29 30.49))\"}]";
    /**
     * Used directly to create a temp file record whose relationId the plan import is expected to
     * rebind.
     */
    @Autowired
    private BaseFileService baseFileService;
    /**
     * Reads the generated tasks with state 0, to check that each plot got exactly one.
     */
    @Autowired
    private OutCheckGtyDao outCheckGtyDao;
    private String token;
    /**
     * A fresh region code per instance, so the balance and xzqdm filters see only this test's
     * rows.
     */
    private final String xzqdm = "T" + System.nanoTime();

    @BeforeEach
    void user() throws Exception {
        // Goes through captcha and validate.action, so the operator account must exist in the
        // seeded users.
        token = login("operator", "operator123");
    }

    /**
     * params are name/value pairs, and an odd count throws on params[i + 1]. The token header
     * comes first, and tests that replace token must do so before building the request.
     */
    private MockHttpServletRequestBuilder call(String url, String... params) {
        MockHttpServletRequestBuilder b = post(url).header("access_token", token);
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return b;
    }

    /**
     * The JsonPath result is cast to whatever T the caller expects; a mismatch throws
     * ClassCastException where the value is used.
     */
    private <T> T read(MockHttpServletRequestBuilder b, String path) throws Exception {
        return JsonPath.read(mvc.perform(b).andReturn().getResponse().getContentAsString(), path);
    }

    /** creates and imports a project of the type with the two plots and the given indicators, answers its id */
    private String project(String type, String fields) throws Exception {
        Map<String, String> pro = read(call("/gdbh/create" + type + "Project.do"), "$.data");
        // "Fhk" must give a code starting with "FHK420100".
        assertThat(pro.get("code")).startsWith(type.toUpperCase() + "420100");
        // fields is placed before PLOTS, so it must be empty or end with a comma. The import path
        // takes the upper-case type, as in importFHK.do.
        String data = "{\"f_id\":\"" + pro.get("id") + "\",\"f_code\":\"" + pro.get("code") + "\",\"f_name\":\"项目\",\"xzqdm\":\"" + xzqdm + "\"," + fields + PLOTS + "}";
        return read(call("/gdbh/import" + type.toUpperCase() + ".do", "data", data, "attach", "[]"), "$.data");
    }

    @Test
    void planProjectPlotsAttachGtyAndShapefile() throws Exception {
        // A temp record made outside any project; the attach entry below must move its relationId
        // to the imported project.
        BaseFile file = new BaseFile();
        file.setFileName("批复.pdf");
        file.setRelationType("temp");
        String fileId = baseFileService.saveBaseFile(file).getId();
        Map<String, String> pro = read(call("/gdbh/createJhkProject.do"), "$.data");
        String data = "{\"f_id\":\"" + pro.get("id") + "\",\"f_code\":\"" + pro.get("code") + "\",\"f_name\":\"计划\",\"xzqdm\":\"" + xzqdm + "\"," + PLOTS + "}";
        String id = read(call("/gdbh/importJHK.do", "data", data, "attach", "[{\"id\":\"" + fileId + "\",\"type\":\"JHK1\"}]"), "$.data");
        assertThat(id).isEqualTo(pro.get("id"));
        assertThat(baseFileService.findById(fileId).getRelationId()).isEqualTo(id);
        // A fresh import must leave f_state at 1.
        mvc.perform(call("/model/getModelById.json", "tableName", "tb_project_gdbh_cbbcgd_jhk", "id", id))
                .andExpect(jsonPath("$.data.f_name").value("计划")).andExpect(jsonPath("$.data.f_state").value(1));
        List<Map<String, Object>> plots = read(call("/gdbh/queryBlocks.do", "projectId", id, "type", "jhk"), "$.data.xzgdfw");
        // Every imported plot must carry the project's xzqdm.
        assertThat(plots).hasSize(2).allMatch(p -> xzqdm.equals(p.get("xzqdm")));
        // Only f_name is sent with the plot's f_id, and the update must still succeed.
        mvc.perform(call("/gdbh/updateBlocks.do", "type", "jhk", "blocks", "{\"xzgdfw\":[{\"f_id\":\"" + plots.get(0).get("f_id") + "\",\"f_name\":\"改\"}]}"))
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(call("/gdbh/queryBlocks.do", "projectId", id, "type", "xyz")).andExpect(jsonPath("$.message").value("未知的项目类型：xyz"));
        // Type LX must still rename the jhk project; the next line reads the name back because no
        // status is checked here.
        mvc.perform(call("/gdbh/updateXmxx.do", "type", "LX", "data", "{\"f_id\":\"" + id + "\",\"f_name\":\"计划2\"}"));
        assertThat((String) read(call("/model/getModelById.json", "tableName", "tb_project_gdbh_cbbcgd_jhk", "id", id), "$.data.f_name")).isEqualTo("计划2");
        mvc.perform(call("/gdbh/generateJhkGty.do", "projectIds", id)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // Generating a second time must not duplicate tasks: the assertion below still expects one
        // per plot, DK1 and DK2.
        mvc.perform(call("/gdbh/generateJhkGty.do", "projectIds", id));
        assertThat(outCheckGtyDao.findByState(0)).filteredOn(g -> id.equals(g.getProjectId())).extracting("dikuaiNO").containsExactlyInAnyOrder("DK1", "DK2");

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Builds a one-polygon shapefile zip in memory with CGCS2000 projection; importing it
        // creates a new project whose plot f_name comes from F_NAME.
        ShpUtils.writeShpZip(zip, "dk", List.of(Map.of("F_NAME", "shp地块", "geom", "POLYGON((114 30,114.01 30,114.01 30.01,114 30))")), "geom", ShpUtils.PRJ_CGCS2000);
        String shpProject = read(multipart("/gdbh/importShpFile.do").file(new MockMultipartFile("file", "dk.zip", "application/zip", zip.toByteArray()))
                .param("type", "jhk").header("access_token", token), "$.data");
        mvc.perform(call("/gdbh/queryBlocks.do", "projectId", shpProject, "type", "jhk")).andExpect(jsonPath("$.data.xzgdfw[0].f_name").value("shp地块"));
    }

    @Test
    void reviewProjectIntoLibrary() throws Exception {
        String id = project("Fhk", "\"f_area\":3.5,\"f_st_area\":1,\"f_ls_cn\":800,");
        // An unknown f_id is refused, and the message names the id.
        mvc.perform(call("/gdbh/updateXmxx.do", "type", "YS", "data", "{\"f_id\":\"nosuch\"}")).andExpect(jsonPath("$.message").value("记录不存在：nosuch"));
        // The library record must take its entity scale from f_area 3.5 and its region from the
        // project's xzqdm.
        mvc.perform(call("/gdbh/importFHK2ZBK.do", "projectId", id)).andExpect(jsonPath("$.data[0].czlx").value("R01"))
                .andExpect(jsonPath("$.data[0].stgm").value(3.5)).andExpect(jsonPath("$.data[0].zbxzqdm").value(xzqdm));
        // Importing the same project again is refused.
        mvc.perform(call("/gdbh/importFHK2ZBK.do", "projectId", id)).andExpect(jsonPath("$.message", Matchers.startsWith("项目已入库")));
        // One field check task per plot gives 2.
        mvc.perform(call("/gdbh/generateFhkGty.do", "projectIds", id)).andExpect(jsonPath("$.message").value("生成外业核查任务 2 条"));
        mvc.perform(call("/gdbh/findFHKTaskPages.json", "tableName", "tb_project_gdbh_cbbcgd_fhk", "filterParam", "Q_xzqdm_S_EQ=" + xzqdm))
                .andExpect(jsonPath("$.total").value(1));
    }

    /** the library: inputZbk only for a passed review project; occupied land draws on the region's balance once */
    @Test
    void inputZbkAndZygdDrawOnTheBalance() throws Exception {
        // Library entry is refused until f_check_result is set to 1 on the next line.
        String id = project("Fhk", "\"f_area\":3,\"f_st_area\":1,\"f_ls_cn\":2400,");
        mvc.perform(call("/gdbh/inputZbk.do", "projectId", id)).andExpect(jsonPath("$.message").value("项目未审核通过，不能入库"));
        mvc.perform(call("/model/updateModel.json", "tableName", "tb_project_gdbh_cbbcgd_fhk", "data", "{\"f_id\":\"" + id + "\",\"f_check_result\":1}"));
        mvc.perform(call("/gdbh/inputZbk.do", "projectId", id)).andExpect(jsonPath("$.status").value("SUCCESS"));
        String big = read(call("/model/addModel.json", "tableName", "tb_project_gdbh_cbbcgd_zygd", "data", "{\"f_code\":\"Z1\",\"xzqdm\":\"" + xzqdm + "\",\"f_area\":5}"), "$.data");
        // The region holds 3 from the review project, so area 5 exceeds its balance.
        mvc.perform(call("/gdbh/inputZbkZygd.do", "projectId", big)).andExpect(jsonPath("$.message", Matchers.startsWith("行政区[" + xzqdm + "]耕地指标余额不足")));
        String small = read(call("/model/addModel.json", "tableName", "tb_project_gdbh_cbbcgd_zygd", "data", "{\"f_code\":\"Z2\",\"xzqdm\":\"" + xzqdm + "\",\"f_area\":2,\"f_st_area\":1,\"f_ls_cn\":1500}"), "$.data");
        mvc.perform(call("/gdbh/inputZbkZygd.do", "projectId", small)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // A project already deducted is refused by code.
        mvc.perform(call("/gdbh/inputZbkZygd.do", "projectId", small)).andExpect(jsonPath("$.message").value("项目指标已扣减：Z2"));
        // Type 1: 3 entered and 2 taken out. Type 3: entity 3 − 2 = 1, indicator 2400 − 1500 =
        // 900.
        assertThat(zbkService.balance(xzqdm).get("1")).containsEntry("rkstgm", 3.0).containsEntry("ckstgm", 2.0);
        // grain capacity: entity scale the cultivated area, indicator scale the capacity
        assertThat(zbkService.balance(xzqdm).get("3")).containsEntry("stgm", 1.0).containsEntry("zbgm", 900.0);
        mvc.perform(call("/gdbh/lockAllZYGD.do"));
        // Locking must also cover the refused project that was never deducted.
        mvc.perform(call("/model/getModelById.json", "tableName", "tb_project_gdbh_cbbcgd_zygd", "id", big)).andExpect(jsonPath("$.data.f_lock").value(1));
    }

    @Test
    void getDkByPzdFindsPlotsWithinTheRadius() throws Exception {
        String id = project("Jhk", "");
        // DK1 starts at 114.30 30.50; DK2 is about 9.6 km east
        mvc.perform(call("/gdbh/getDkByPzd", "projectId", id, "tableName", "tb_project_gdbh_cbbcgd_jhk_xzgdfw", "lng", "114.299", "lat", "30.50", "radius", "200"))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.rows[0].f_code").value("DK1"));
        // The point lies 0.001° west of DK1, about 111 320 m × cos 30.5° × 0.001 ≈ 96 m, so 200 m
        // finds it and 50 m finds nothing.
        mvc.perform(call("/gdbh/getDkByPzd", "projectId", id, "tableName", "tb_project_gdbh_cbbcgd_jhk_xzgdfw", "lng", "114.299", "lat", "30.50", "radius", "50"))
                .andExpect(jsonPath("$.data.total").value(0));
    }

    @Test
    void preCheckRecords() throws Exception {
        // The new code serves as yjbh, so saving the same body twice must be refused.
        String code = read(call("/gdbh/createYjkProject.do"), "$.data.code");
        String body = "{\"yjbh\":\"" + code + "\",\"name\":\"预检" + code + "\",\"area\":2.5}";
        String id = read(post("/gdbh/yjk/save.do").header("access_token", token).contentType(MediaType.APPLICATION_JSON).content(body), "$.data.id");
        mvc.perform(post("/gdbh/yjk/save.do").header("access_token", token).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.message").value("预检编号已存在：" + code));
        // A new record must get xzqdm 420100 and status 0.
        mvc.perform(call("/gdbh/yjk/queryById.do", "id", id)).andExpect(jsonPath("$.data.xzqdm").value("420100")).andExpect(jsonPath("$.data.status").value(0));
        mvc.perform(call("/gdbh/yjk/queryPage.do", "yjbh", code, "name", "预检", "page", "1", "size", "10"))
                .andExpect(jsonPath("$.data.totalElements").value(1));
        mvc.perform(call("/gdbh/yjk/deleteById.do", "id", id)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // After deletion the lookup answers a message naming the id.
        mvc.perform(call("/gdbh/yjk/queryById.do", "id", id)).andExpect(jsonPath("$.message").value("预检记录不存在：" + id));
    }

    @Test
    void warningsByRegion() throws Exception {
        mvc.perform(get("/jcyj/getYjzb").header("access_token", token).param("filterParam", "Q_xzqdm_S_EQ=420102"))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].zbyj").value(2));
        // pageSize 1 returns one of the two matching projects while totalElements still counts
        // both.
        mvc.perform(get("/jcyj/getYjxm").header("access_token", token).param("filterParam", "Q_xzqdm_S_EQ=420102").param("page", "1").param("pageSize", "1"))
                .andExpect(jsonPath("$.data.totalElements").value(2)).andExpect(jsonPath("$.data.content.length()").value(1));
        mvc.perform(get("/jcyj/getYjxm2").header("access_token", token).param("filterParam", "Q_xzqdm_S_EQ=420281").param("page", "1").param("pageSize", "5"))
                .andExpect(jsonPath("$.data.content[0].name").value("大冶市旱改水项目"));
    }

    @Test
    void unknownUserIsRefused() throws Exception {
        // Replaces the login token with one for a user that does not exist, and the import must
        // fail on the user lookup.
        token = localToken("nobody", 60000);
        mvc.perform(call("/gdbh/importJHK.do", "data", "{}", "attach", "[]")).andExpect(jsonPath("$.message").value("获取用户信息失败！"));
    }
}
