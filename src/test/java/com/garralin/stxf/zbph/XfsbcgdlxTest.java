/*
 * Drives the project-setup endpoints under /zbph/xfsbcgdlx/ through MockMvc, using tokens from the
 * inherited login helper sent in the access_token header. Each test puts eight random UUID
 * characters into its project names and filters on them, so counts, sums and orders see only the
 * projects that test saved. The first test walks save, detail, list, neighbour lookup, totals,
 * statistics and exports, then deletes one project. The second moves projects through pass,
 * revert, refuse and stop as operator and admin. Each step depends on the state the earlier steps
 * left, so the calls must stay in their written order.
 */
package com.garralin.stxf.zbph;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.stxf.ApiTestBase;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Project setup (xfsbcgdlx): the inherited project endpoints and the process moves. */
class XfsbcgdlxTest extends ApiTestBase {
    private static final String URL = "/zbph/xfsbcgdlx/";

    /**
     * The builder is returned, so the caller can keep chaining params and content onto it.
     */
    private MockHttpServletRequestBuilder call(MockHttpServletRequestBuilder b, String token) {
        return b.header("access_token", token);
    }

    /** Saves a project of two plots in region 420102 and answers its xmid. */
    private String save(String token, String xmmc, double jsgm) throws Exception {
        // Names are joined into the JSON without escaping, so xmmc must not contain a quote or
        // backslash.
        String body = "{\"xmxx\":{\"xmmc\":\"" + xmmc + "\",\"xzqdm\":\"420102\",\"jsgm\":" + jsgm + ",\"xzgdmj\":1.5},\"dkxx\":["
                + "{\"dkbh\":\"1\",\"dkmc\":\"a\",\"dkmj\":1.0,\"dlbm\":\"0101\",\"wkt\":\"POLYGON((114 30,114.01 30,114.01 30.01,114 30.01,114 30))\"},"
                + "{\"dkbh\":\"2\",\"dkmc\":\"b\",\"dkmj\":0.5,\"dlbm\":\"0103\",\"wkt\":\"POLYGON((114.02 30,114.03 30,114.03 30.01,114.02 30))\"}]}";
        // A new project must come back in state p0, the draft state; the id is then read from the
        // same response.
        return JsonPath.read(mvc.perform(call(post(URL + "saveOrUpdate.do"), token).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.data.xmxx.processstate").value("p0")).andReturn().getResponse().getContentAsString(), "$.data.xmxx.xmid");
    }

    /**
     * Keeps only the lower-cased extension of each entry: an entry named "x.SHP" gives ".shp". A
     * name without a dot makes lastIndexOf return -1, and substring then throws.
     */
    private List<String> zipNames(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName().substring(e.getName().lastIndexOf('.')).toLowerCase());
            }
        }
        return names;
    }

    @Test
    void projectWithPlotsIsSavedListedCountedAndExported() throws Exception {
        String op = login("operator", "operator123");
        String tag = UUID.randomUUID().toString().substring(0, 8);
        String filter = "Q_f_xmmc_S_LK=" + tag;
        // jsgm 10 and 5 are picked so that an ascending sort puts id2 first and the sum comes to
        // 15.0.
        String id1 = save(op, "立项" + tag + "甲", 10);
        String id2 = save(op, "立项" + tag + "乙", 5);
        String xmbh = JsonPath.read(mvc.perform(call(get(URL + "detail.json"), op).param("xmid", id1))
                .andExpect(jsonPath("$.data.dkxx.length()").value(2)).andExpect(jsonPath("$.data.dkxx[1].wkt").value(org.hamcrest.Matchers.startsWith("POLYGON")))
                .andReturn().getResponse().getContentAsString(), "$.data.xmxx.xmbh");
        // The project number starts with the module code followed by the region 420102 sent in
        // save.
        assertThat(xmbh).startsWith("XFSBCGDLX420102");
        mvc.perform(call(get(URL + "detailByXmbh.json"), op).param("xmbh", xmbh)).andExpect(jsonPath("$.data.xmxx.xmid").value(id1));
        // The LK filter on the tag matches both names, so the total is 2, and sorting by jsgm
        // ascending puts id2 (5) before id1 (10).
        mvc.perform(call(get(URL + "listPage.json"), op).param("filterParam", filter).param("sortParam", "SORT_f_jsgm_ASC"))
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].xmid").value(id2));
        // In that same order id1 is the second of two rows, so its previous id is id2 and it has
        // no next. The sort here names the field without the f_ prefix.
        mvc.perform(call(post(URL + "findPreCurNextIds.json"), op).param("filterParam", filter).param("sortParam", "SORT_jsgm_ASC").param("xmid", id1))
                .andExpect(jsonPath("$.data.pre").value(id2)).andExpect(jsonPath("$.data.next").doesNotExist());
        mvc.perform(call(get(URL + "total.json"), op).param("filterParam", filter))
                .andExpect(jsonPath("$.data.count").value(2)).andExpect(jsonPath("$.data.jsgm").value(15.0));
        // Grouping by xmmc gives one row per distinct name, and both names differ. The trailing
        // semicolon in statFields is accepted.
        mvc.perform(call(get(URL + "stat.json"), op).param("filterParam", filter).param("statFields", "jsgm;").param("statMethods", "max;count")
                        .param("groupFields", "xmmc")).andExpect(jsonPath("$.data.length()").value(2));
        // At region level 3, the 420102 of both projects is expected to fall into a single 420100
        // row holding 10 + 5 = 15.0.
        mvc.perform(call(get(URL + "stat.json"), op).param("filterParam", filter).param("xzqLevel", "3").param("statFields", "f_jsgm").param("statMethods", "sum"))
                .andExpect(jsonPath("$.data[0].xzqdm").value("420100")).andExpect(jsonPath("$.data[0].f_jsgm").value(15.0));
        // median is expected to be rejected as a statistic method.
        mvc.perform(call(get(URL + "stat.json"), op).param("statFields", "jsgm").param("statMethods", "median"))
                .andExpect(jsonPath("$.status").value("FAILURE"));
        mvc.perform(call(get(URL + "findFields.json"), op)).andExpect(jsonPath("$.data[0].fieldName").exists());

        byte[] xlsx = mvc.perform(call(get(URL + "exportExcel.do"), op).param("filterParam", filter)).andReturn().getResponse().getContentAsByteArray();
        // An xlsx file is a zip archive, so its first two bytes are "PK".
        assertThat(new String(xlsx, 0, 2)).isEqualTo("PK");
        // Without the token header the export answers a JSON message saying the token is invalid
        // or expired, not a file.
        mvc.perform(get(URL + "exportExcel.do").param("filterParam", filter)).andExpect(jsonPath("$.message").value("无效token或token已过期"));
        byte[] shp = mvc.perform(call(get(URL + "exportShp.do"), op).param("filterParam", filter)).andReturn().getResponse().getContentAsByteArray();
        assertThat(zipNames(shp)).contains(".shp", ".shx", ".dbf", ".prj");
        // expShp takes a single xmid and exports that project's plots, while exportShp above takes
        // the filter.
        byte[] plots = mvc.perform(call(get(URL + "expShp.do"), op).param("xmid", id1)).andReturn().getResponse().getContentAsByteArray();
        assertThat(zipNames(plots)).contains(".shp", ".shx", ".dbf", ".prj");

        mvc.perform(call(post(URL + "delete.do"), op).param("xmid", id2)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // After delete, detail answers a not-found message that ends with the deleted id.
        mvc.perform(call(get(URL + "detail.json"), op).param("xmid", id2)).andExpect(jsonPath("$.message").value("项目不存在：" + id2));
    }

    @Test
    void passRefuseRevertAndStopFollowTheRolesRules() throws Exception {
        String op = login("operator", "operator123");
        String admin = login("admin", "admin123");
        String tag = UUID.randomUUID().toString().substring(0, 8);
        // This filter names xmmc without the f_ prefix used in the first test.
        String filter = "Q_xmmc_S_LK=" + tag;
        String id1 = save(op, tag + "1", 1);
        String id2 = save(op, tag + "2", 2);

        // The state p1 carries a label that depends on the caller's role: one for the operator and
        // another for the admin.
        mvc.perform(call(get(URL + "getProcessStateMap.json"), op)).andExpect(jsonPath("$.data.p1").value("审核中"));
        mvc.perform(call(get(URL + "getProcessStateMap.json"), admin)).andExpect(jsonPath("$.data.p1").value("待审核"));
        // The operator's first move from p0 is pass and from p1 is revert. The admin has no moves
        // from p0 and three from p1.
        mvc.perform(call(get(URL + "getProcessOperMap.json"), op))
                .andExpect(jsonPath("$.data.p0[0]").value("pass")).andExpect(jsonPath("$.data.p1[0]").value("revert"));
        mvc.perform(call(get(URL + "getProcessOperMap.json"), admin))
                .andExpect(jsonPath("$.data.p0").doesNotExist()).andExpect(jsonPath("$.data.p1.length()").value(3));

        // operator submits, may not pass again, takes it back and submits again; admin refuses it to draft
        mvc.perform(call(post(URL + "pass.do"), op).param("xmid", id1).param("comment", "提交")).andExpect(jsonPath("$.message").value("1"));
        // id1 is now in p1, where the operator's move is revert, so a second pass fails.
        mvc.perform(call(post(URL + "pass.do"), op).param("xmid", id1)).andExpect(jsonPath("$.status").value("FAILURE"));
        mvc.perform(call(post(URL + "revert.do"), op).param("xmid", id1)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // Refuse is not an operator move on a submitted project.
        mvc.perform(call(post(URL + "refuse.do"), op).param("xmid", id1)).andExpect(jsonPath("$.status").value("FAILURE"));
        mvc.perform(call(post(URL + "pass.do"), op).param("xmid", id1)).andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(call(get(URL + "listProcessStatePage.json"), admin).param("filterParam", filter).param("processStateType", "todo"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].xmid").value(id1));
        // An unknown processStateType fails instead of returning an empty page.
        mvc.perform(call(get(URL + "listProcessStatePage.json"), admin).param("processStateType", "later"))
                .andExpect(jsonPath("$.status").value("FAILURE"));
        mvc.perform(call(post(URL + "refuse.do"), admin).param("xmid", id1).param("comment", "补材料").param("isCheck", "1"))
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        // The four log entries are submit, revert, submit and the admin's refuse. The last one
        // keeps its comment and isCheck flag, and the project is back in p0.
        mvc.perform(call(get(URL + "getCurProcessStep.json"), op).param("xmid", id1))
                .andExpect(jsonPath("$.data.processstate").value("p0")).andExpect(jsonPath("$.data.logs.length()").value(4))
                .andExpect(jsonPath("$.data.logs[3].comment").value("补材料")).andExpect(jsonPath("$.data.logs[3].isCheck").value("1"));

        // by filter: both projects submitted, then passed and stopped; an ended project moves no more
        mvc.perform(call(post(URL + "passByFilter.do"), op).param("filterParam", filter)).andExpect(jsonPath("$.message").value("2"));
        // With the filter narrowed to id1, the message reports that one project moved.
        mvc.perform(call(post(URL + "passByFilter.do"), admin).param("filterParam", "Q_xmid_S_EQ=" + id1)).andExpect(jsonPath("$.message").value("1"));
        mvc.perform(call(post(URL + "refuseByFilter.do"), admin).param("filterParam", "Q_xmid_S_EQ=" + id2)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // The operator is refused a stop by filter here, but the single stop of id2 below is
        // accepted.
        mvc.perform(call(post(URL + "stopByFilter.do"), op).param("filterParam", filter)).andExpect(jsonPath("$.status").value("FAILURE"));
        mvc.perform(call(post(URL + "stop.do"), op).param("xmid", id2)).andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(call(post(URL + "revertByFilter.do"), op).param("filterParam", filter)).andExpect(jsonPath("$.status").value("FAILURE"));
        // After the admin pass of id1 and the stop of id2, the states p51 and p52 each hold one of
        // the two projects.
        mvc.perform(call(get(URL + "getCountGroupByProcessState.json"), admin).param("filterParam", filter))
                .andExpect(jsonPath("$.data.all").value(2)).andExpect(jsonPath("$.data.p51").value(1)).andExpect(jsonPath("$.data.p52").value(1));
        mvc.perform(call(get(URL + "listProcessStatePage.json"), op).param("filterParam", filter).param("processStateType", "pass"))
                .andExpect(jsonPath("$.rows[0].xmid").value(id1));
        // The stop type exports the stopped project's rows. The check covers only the xlsx zip
        // signature.
        byte[] xlsx = mvc.perform(call(get(URL + "exportExcelByProcessState.do"), admin).param("filterParam", filter).param("processStateType", "stop"))
                .andReturn().getResponse().getContentAsByteArray();
        assertThat(new String(xlsx, 0, 2)).isEqualTo("PK");
    }
}
