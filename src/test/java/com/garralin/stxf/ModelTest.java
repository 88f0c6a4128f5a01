/*
 * Exercises the generic model endpoints against the jhk and fhk project tables, along with the
 * name-based /zbph/lsk service. These endpoints take a table name, a JSON data string, and filter
 * and sort strings in Q_ and SORT_ form. Each test inserts rows under a code unique to its
 * instance and reads them back through the list, field, extent, group and export endpoints. It
 * then removes or checks them. The remaining tests pin down the refusals: raw SQL in filters or
 * sorts, unknown fields, bad values, empty delete conditions, and tables outside the model
 * configuration.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Model tables, review projects in them, the generic entity service; the metadata checks. */
class ModelTest extends ApiTestBase {
    private static final String JHK = "tb_project_gdbh_cbbcgd_jhk";
    private static final String FHK = "tb_project_gdbh_cbbcgd_fhk";
    private String token;
    /**
     * JUnit makes a new instance for each test method by default, so each test's rows can be told
     * apart by this code alone.
     */
    private final String code = "T" + System.nanoTime();

    @BeforeEach
    void user() {
        // u2 is the operator account, so rows written here carry f_user_id u2 and check results
        // name operator.
        token = localToken("u2", 60000);
    }

    /**
     * Params are name, value pairs; an odd count throws on params[i + 1].
     */
    private MockHttpServletRequestBuilder call(String url, String... params) {
        MockHttpServletRequestBuilder b = post(url).header("access_token", token);
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return b;
    }

    /**
     * Returns $.data of the add answer, which is the new row's f_id.
     */
    private String add(String table, String data) throws Exception {
        return JsonPath.read(mvc.perform(call("/model/addModel.json", "tableName", table, "data", data))
                .andReturn().getResponse().getContentAsString(), "$.data");
    }

    @Test
    void addReadUpdateExtentExportDelete() throws Exception {
        // f_area is sent as the string 2.5 and stored as a number, as groupBy's max of 2.5 shows;
        // metadataChecks shows a non-numeric value is refused.
        String id = add(JHK, "{\"f_code\":\"" + code + "\",\"f_name\":\"b\",\"f_area\":\"2.5\",\"f_shape\":\"POINT(114 30)\",\"extra\":1}");
        add(JHK, "{\"f_code\":\"" + code + "\",\"f_name\":\"a\",\"f_shape\":\"POINT(115 31)\"}");
        String filter = "Q_f_code_S_EQ=" + code;
        // With page size 1 and two matches, total still counts both, and the ascending name sort
        // puts a first. f_shape is absent because the project-list group lists only the fields
        // asserted in metadataChecks.
        mvc.perform(call("/model/findPages.json", "tableName", JHK, "groupCode", "project-list", "filter", filter,
                        "sort", "SORT_f_name_ASC", "page", "1", "size", "1"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].f_name").value("a"))
                .andExpect(jsonPath("$.rows[0].f_shape").doesNotExist());
        mvc.perform(call("/model/updateModel.json", "tableName", JHK, "data", "{\"f_id\":\"" + id + "\",\"f_name\":\"甲2\"}"));
        // f_user_id is u2, taken from the token rather than the data, and the shape comes back as
        // WKT text.
        mvc.perform(call("/model/getModelById.json", "tableName", JHK, "id", id))
                .andExpect(jsonPath("$.data.f_name").value("甲2")).andExpect(jsonPath("$.data.f_user_id").value("u2"))
                .andExpect(jsonPath("$.data.f_shape").value("POINT(114 30)"));
        // The extent is the bounding box of both points, 114 30 and 115 31, written as a closed
        // five-point polygon.
        mvc.perform(call("/model/getModeExtent.json", "tableName", JHK, "filter", filter))
                .andExpect(jsonPath("$.data").value("POLYGON((114 30,114 31,115 31,115 30,114 30))"));
        mvc.perform(call("/model/downloadExcel.json", "tableName", JHK, "groupCode", "project-list", "filter", filter))
                .andExpect(header().string("Content-Type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
        // Q_f_code_S_IN takes a comma list, and x matches nothing. Ascending order gives a then
        // 甲2, and the DESC sort below gives the reverse.
        mvc.perform(call("/model/findAll.json", "tableName", JHK, "filter", "Q_f_code_S_IN=x," + code, "sort", "SORT_f_name_ASC"))
                .andExpect(jsonPath("$.data[*].f_name", contains("a", "甲2")));
        mvc.perform(call("/model/findFieldAll.json", "tableName", JHK, "filter", "Q_f_code_S_EQ=" + code, "fields", "f_name", "sort", "SORT_f_name_DESC"))
                .andExpect(jsonPath("$.data[*].f_name", contains("甲2", "a")));
        // Grouping on f_code puts both rows in one group. The max is 2.5 because the other row has
        // no f_area. The result key is the field name with _max appended.
        mvc.perform(call("/model/groupBy.json", "tableName", JHK, "filter", filter, "groupByFields", "f_code", "statFields", "{\"f_area\":\"max\"}"))
                .andExpect(jsonPath("$.data[0].f_area_max").value(2.5));
        // delModel removes by id and leaves one row; delModel2 then removes the rest by filter.
        mvc.perform(call("/model/delModel.json", "tableName", JHK, "id", id));
        mvc.perform(call("/model/findAll.json", "tableName", JHK, "filter", filter)).andExpect(jsonPath("$.data.length()").value(1));
        mvc.perform(call("/model/delModel2.json", "tableName", JHK, "where", filter));
        mvc.perform(call("/model/findAll.json", "tableName", JHK, "filter", filter)).andExpect(jsonPath("$.data.length()").value(0));
    }

    @Test
    void delOldRepeatKeepsTheNewest() throws Exception {
        // With a single row nothing is older, and the call still answers SUCCESS.
        add(JHK, "{\"f_code\":\"" + code + "\",\"f_state\":1}");
        mvc.perform(call("/model/delOldRepeatByCode.json", "tableName", JHK, "code", code)).andExpect(jsonPath("$.status").value("SUCCESS"));
        String newest = add(JHK, "{\"f_code\":\"" + code + "\",\"f_state\":1}");
        // With two rows of the same code, only the one added last remains.
        mvc.perform(call("/model/delOldRepeatByCode.json", "tableName", JHK, "code", code));
        mvc.perform(call("/model/findAll.json", "tableName", JHK, "filter", "Q_f_code_S_EQ=" + code))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].f_id").value(newest));
    }

    @Test
    void requestSqlRefused() throws Exception {
        // Every endpoint gets the same raw SQL fragment as its filter. groupByFields and
        // statFields are always added, so the same parameter set also serves groupBy.
        for (String url : List.of("/model/findPages.json", "/model/findAll.json", "/model/findFieldAll.json", "/model/getModeExtent.json",
                "/model/downloadExcel.json", "/model/groupBy.json")) {
            // The refusal echoes the rejected text after the colon, leading space included.
            mvc.perform(call(url, "tableName", JHK, "filter", " and f_code = 'x'", "groupByFields", "f_code", "statFields", "{}"))
                    .andExpect(jsonPath("$.message").value("查询条件格式错误： and f_code = 'x'"));
        }
        mvc.perform(call("/model/delModel2.json", "tableName", JHK, "where", " and f_code = 'x'")).andExpect(jsonPath("$.message").value("查询条件格式错误： and f_code = 'x'"));
        // A sort must be in SORT_ form, and raw order by is refused the same way.
        mvc.perform(call("/model/findAll.json", "tableName", JHK, "sort", " order by f_name")).andExpect(jsonPath("$.message").value("排序格式错误： order by f_name"));
        // The space after the comma is accepted; only the unknown f_bogus is named.
        mvc.perform(call("/model/groupBy.json", "tableName", JHK, "filter", "", "groupByFields", "f_code, f_bogus", "statFields", "{}"))
                .andExpect(jsonPath("$.message").value("未知的字段：f_bogus"));
        // Q_f_code with no operator or value counts as an empty delete condition and is refused.
        mvc.perform(call("/model/delModel2.json", "tableName", JHK, "where", "Q_f_code")).andExpect(jsonPath("$.message").value("删除条件不能为空"));
    }

    @Test
    void archiveRectifyAndCheck() throws Exception {
        String old = add(FHK, "{\"f_code\":\"" + code + "\",\"f_state\":1,\"f_process_id\":\"p1\"}");
        // When addFHKModel gets an existing f_id, it answers with a new id for the copy.
        String copy = JsonPath.read(mvc.perform(call("/model/addFHKModel.json", "tableName", FHK,
                "data", "{\"f_id\":\"" + old + "\",\"f_code\":\"" + code + "\",\"f_process_id\":\"p1\"}")).andReturn().getResponse().getContentAsString(), "$.data");
        // The old row is kept but archived: its process id gets the old- prefix and f_state drops
        // to 0.
        mvc.perform(call("/model/getModelById.json", "tableName", FHK, "id", old))
                .andExpect(jsonPath("$.data.f_process_id").value("old-p1")).andExpect(jsonPath("$.data.f_state").value(0));
        mvc.perform(call("/model/rectifyFhk.json", "tableName", FHK, "projectId", copy, "processId", "p2", "data", "{\"f_code\":\"" + code + "\"}"));
        // The rectified row is found by its f_pid pointing at the copy. It has f_newattach 0 and
        // the new process id p2.
        mvc.perform(call("/model/findAll.json", "tableName", FHK, "filter", "Q_f_pid_S_EQ=" + copy))
                .andExpect(jsonPath("$.data[0].f_newattach").value(0)).andExpect(jsonPath("$.data[0].f_process_id").value("p2"));
        // The check records the checking user, taken from the token, and a check time.
        mvc.perform(call("/model/checkFHKProject.json", "data", "{\"f_id\":\"" + copy + "\",\"f_check_result\":1}"));
        mvc.perform(call("/model/getModelById.json", "tableName", FHK, "id", copy))
                .andExpect(jsonPath("$.data.f_check_user_name").value("operator")).andExpect(jsonPath("$.data.f_check_time").isNotEmpty());
    }

    @Test
    void batchCheckChangesAllOrNone() throws Exception {
        String id = add(JHK, "{\"f_code\":\"" + code + "\"}");
        // One missing id in the comma list refuses the call, and the message names that id.
        mvc.perform(call("/model/batchCheckJHKProject.json", "projectIds", id + ",missing", "state", "2"))
                .andExpect(jsonPath("$.message").value("记录不存在：missing"));
        // Only the existing id this time; the remark is stored as f_check_remark.
        mvc.perform(call("/model/batchCheckJHKProject.json", "projectIds", id, "state", "1", "remark", "同意"));
        mvc.perform(call("/model/getModelById.json", "tableName", JHK, "id", id))
                .andExpect(jsonPath("$.data.f_check_result").value(1)).andExpect(jsonPath("$.data.f_check_remark").value("同意"));
    }

    @Test
    void entityServiceByName() throws Exception {
        // saveOrUpdate takes a JSON body and inserts when no f_id is given.
        mvc.perform(call("/zbph/lsk/saveOrUpdate.do").contentType(MediaType.APPLICATION_JSON)
                .content("{\"f_code\":\"" + code + "\",\"f_name\":\"甲\",\"f_state\":1}")).andExpect(jsonPath("$.status").value("SUCCESS"));
        String filter = "Q_f_code_S_EQ=" + code;
        // listPage takes filterParam rather than filter, and the project-list group.
        String id = JsonPath.read(mvc.perform(call("/zbph/lsk/listPage.json", "filterParam", filter, "groupCode", "project-list"))
                .andExpect(jsonPath("$.total").value(1)).andReturn().getResponse().getContentAsString(), "$.rows[0].f_id");
        // With f_id present, the same call updates that row.
        mvc.perform(call("/zbph/lsk/saveOrUpdate.do").contentType(MediaType.APPLICATION_JSON)
                .content("{\"f_id\":\"" + id + "\",\"f_name\":\"乙\"}"));
        mvc.perform(get("/zbph/lsk/detail.json").header("access_token", token).param("id", id))
                .andExpect(jsonPath("$.data.f_name").value("乙"));
        // With one match there is no next id, and total counts the filtered rows.
        mvc.perform(call("/zbph/lsk/findPreCurNextIds.json", "filterParam", filter, "xmid", id))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.next").isEmpty());
        mvc.perform(call("/zbph/lsk/delete.do", "id", id));
        // After the delete, the total for the code is 0.
        mvc.perform(call("/zbph/lsk/total.json", "filterParam", filter)).andExpect(jsonPath("$.data").value(0));
    }

    @Test
    void metadataChecks() throws Exception {
        for (String url : List.of("/model/findPages.json", "/model/findAll.json", "/model/delModel.json", "/model/getModeExtent.json")) {
            // tb_sys_user is not a configured model table, so each of these endpoints refuses it.
            mvc.perform(call(url, "tableName", "tb_sys_user")).andExpect(jsonPath("$.message").value("非数据库模型表配置表名"));
        }
        // An unknown entity name in the path gives a parameter error.
        mvc.perform(call("/zbph/nope/listPage.json")).andExpect(jsonPath("$.message").value("参数有误"));
        mvc.perform(call("/zbph/lsk/listPage.json", "filterParam", "Q_f_bogus_S_EQ=1")).andExpect(jsonPath("$.message").value("未知的字段：f_bogus"));
        // A valid Q_ condition followed by extra SQL text is refused as a whole.
        mvc.perform(call("/zbph/lsk/listPage.json", "filterParam", "Q_f_state_I_EQ=1 order by f_name")).andExpect(jsonPath("$.message").value("查询条件格式错误：Q_f_state_I_EQ=1 order by f_name"));
        // For this raw fragment, only the FAILURE status is asserted.
        mvc.perform(call("/zbph/lsk/listPage.json", "filterParam", " and 1=1")).andExpect(jsonPath("$.status").value("FAILURE"));
        mvc.perform(call("/model/addModel.json", "tableName", JHK, "data", "{\"f_area\":\"abc\"}"))
                .andExpect(jsonPath("$.message").value("字段值无效：f_area = abc"));
        // A blank where is refused just like an empty condition.
        mvc.perform(call("/model/delModel2.json", "tableName", JHK, "where", " ")).andExpect(jsonPath("$.message").value("删除条件不能为空"));
        String list = mvc.perform(call("/model/findFields.json", "tableName", JHK, "groupCode", "project-list"))
                .andReturn().getResponse().getContentAsString();
        // The project-list group has exactly these fields, in this order; findPages's missing
        // f_shape follows from it.
        assertThat(JsonPath.<List<String>>read(list, "$.data[*].fieldName"))
                .containsExactly("f_code", "f_name", "xzqmc", "f_area", "f_check_state", "f_create_time");
        // An unknown group gives an empty list rather than an error.
        mvc.perform(call("/model/findFields.json", "tableName", JHK, "groupCode", "none")).andExpect(jsonPath("$.data.length()").value(0));
    }
}
