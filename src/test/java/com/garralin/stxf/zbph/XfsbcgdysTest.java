/*
 * Tests acceptance records under /zbph/xfsbcgdys/, each tied by lxxmid to a setup project created
 * through the xfsbcgdlx endpoints. The setup helper can bring a project to the passed state by
 * having the operator submit and the admin pass it. The first test saves, updates, lists, sums,
 * exports and processes one acceptance. It then checks that the overview counts the acceptance
 * only once the admin has passed it. The second test checks the save rules: the setup must be
 * passed, and it can have only one acceptance unless the earlier one was stopped.
 */
package com.garralin.stxf.zbph;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.stxf.ApiTestBase;
import com.jayway.jsonpath.JsonPath;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Acceptance (xfsbcgdys) of passed project setups: inherited endpoints, overview, plot export, and its rules. */
class XfsbcgdysTest extends ApiTestBase {
    private static final String URL = "/zbph/xfsbcgdys/";

    private String body(MockHttpServletRequestBuilder b) throws Exception {
        return mvc.perform(b).andReturn().getResponse().getContentAsString();
    }

    /** A setup project of one plot (jsgm 4, tzje 100) in 420102; when pass, submitted by the operator and passed by the admin. */
    private String setup(String op, String admin, String xmmc, boolean pass) throws Exception {
        // jsgm 4 and tzje 100 are the setup values that later reappear under lxxm and in the
        // overview sums.
        String id = JsonPath.read(body(post("/zbph/xfsbcgdlx/saveOrUpdate.do").header("access_token", op).contentType(MediaType.APPLICATION_JSON)
                .content("{\"xmxx\":{\"xmmc\":\"" + xmmc + "\",\"xzqdm\":\"420102\",\"jsgm\":4,\"xzgdmj\":3,\"tzje\":100},\"dkxx\":[{\"dkbh\":\"1\",\"dkmj\":3,"
                        + "\"wkt\":\"POLYGON((114 30,114.01 30,114.01 30.01,114 30))\"}]}")), "$.data.xmxx.xmid");
        if (pass) {
            // The operator's submit is not checked, but the admin's pass must succeed, so a
            // returned id with pass true is a passed setup.
            mvc.perform(post("/zbph/xfsbcgdlx/pass.do").header("access_token", op).param("xmid", id));
            mvc.perform(post("/zbph/xfsbcgdlx/pass.do").header("access_token", admin).param("xmid", id)).andExpect(jsonPath("$.status").value("SUCCESS"));
        }
        return id;
    }

    private String save(String op, String json) throws Exception {
        return body(post(URL + "saveOrUpdate.do").header("access_token", op).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    @Test
    void acceptanceOfASetupIsProcessedListedAndOverviewed() throws Exception {
        String op = login("operator", "operator123");
        String admin = login("admin", "admin123");
        String tag = UUID.randomUUID().toString().substring(0, 8);
        String filter = "Q_xmmc_S_LK=" + tag;
        String lx = setup(op, admin, "验收" + tag, true);
        // The first save carries only lxxmid and acceptance fields. The second, with xmid, updates
        // the same record from 2.5 to 2.8.
        String id = JsonPath.read(save(op, "{\"xmxx\":{\"lxxmid\":\"" + lx + "\",\"yswh\":\"鄂验1\",\"ysxzgdmj\":2.5}}"), "$.data.xmxx.xmid");
        String saved = save(op, "{\"xmxx\":{\"xmid\":\"" + id + "\",\"lxxmid\":\"" + lx + "\",\"yswh\":\"鄂验2\",\"ysxzgdmj\":2.8}}");
        // The number uses the acceptance module code and the setup's region, and xmmc is copied
        // from the setup.
        assertThat(JsonPath.<String>read(saved, "$.data.xmxx.xmbh")).startsWith("XFSBCGDYS420102");
        assertThat(JsonPath.<String>read(saved, "$.data.xmxx.xmmc")).isEqualTo("验收" + tag);
        // Detail nests the setup project as lxxm and carries its single plot.
        mvc.perform(get(URL + "detail.json").header("access_token", op).param("xmid", id)).andExpect(jsonPath("$.data.xmxx.yswh").value("鄂验2"))
                .andExpect(jsonPath("$.data.xmxx.lxxm.jsgm").value(4.0)).andExpect(jsonPath("$.data.dkxx.length()").value(1));
        mvc.perform(get(URL + "listPage.json").header("access_token", op).param("filterParam", filter)).andExpect(jsonPath("$.total").value(1));
        // The total reflects the updated 2.8, not the first saved 2.5.
        mvc.perform(get(URL + "total.json").header("access_token", op).param("filterParam", filter)).andExpect(jsonPath("$.data.ysxzgdmj").value(2.8));
        mvc.perform(get(URL + "stat.json").header("access_token", op).param("filterParam", filter).param("statFields", "ysxzgdmj").param("statMethods", "sum").param("groupFields", "xzqdm"))
                .andExpect(jsonPath("$.data[0].ysxzgdmj").value(2.8));
        assertThat(new String(mvc.perform(get(URL + "exportExcel.do").header("access_token", op).param("filterParam", filter)).andReturn().getResponse().getContentAsByteArray(), 0, 2)).isEqualTo("PK");
        // Only the size of the filter shapefile export is checked.
        assertThat(mvc.perform(get(URL + "exportShp.do").header("access_token", op).param("filterParam", filter)).andReturn().getResponse().getContentAsByteArray().length).isGreaterThan(200);
        byte[] plots = mvc.perform(get(URL + "expShp.do").header("access_token", op).param("xmid", id)).andReturn().getResponse().getContentAsByteArray();
        assertThat(new String(plots, 0, 2)).isEqualTo("PK");

        // The admin's label for p1 differs from the one the setup module gives.
        mvc.perform(get(URL + "getProcessStateMap.json").header("access_token", admin)).andExpect(jsonPath("$.data.p1").value("待验收审核"));
        mvc.perform(post(URL + "pass.do").header("access_token", op).param("xmid", id)).andExpect(jsonPath("$.message").value("1"));
        mvc.perform(get(URL + "getCountGroupByProcessState.json").header("access_token", admin).param("filterParam", filter)).andExpect(jsonPath("$.data.p1").value(1));
        // While the acceptance is only submitted, the overview counts none.
        mvc.perform(get(URL + "overview.json").header("access_token", op).param("filterParam", filter).param("page", "1").param("rows", "10"))
                .andExpect(jsonPath("$.data.total").value(0));
        // Filter conditions are joined by semicolons; both must match here.
        mvc.perform(post(URL + "passByFilter.do").header("access_token", admin).param("filterParam", filter + ";Q_xmid_S_EQ=" + id)).andExpect(jsonPath("$.message").value("1"));
        // Two log entries: the operator's submit and the admin's pass.
        mvc.perform(get(URL + "getCurProcessStep.json").header("access_token", op).param("xmid", id)).andExpect(jsonPath("$.data.logs.length()").value(2));
        // Once passed, the overview lists the acceptance with its setup. Its sums mix acceptance
        // fields (ysxzgdmj 2.8) with setup fields (jsgm 4.0, tzje 100.0).
        mvc.perform(get(URL + "overview.json").header("access_token", op).param("filterParam", filter).param("page", "1").param("rows", "10"))
                .andExpect(jsonPath("$.data.total").value(1)).andExpect(jsonPath("$.data.rows[0].lxxm.xmid").value(lx))
                .andExpect(jsonPath("$.data.sum.count").value(1)).andExpect(jsonPath("$.data.sum.ysxzgdmj").value(2.8))
                .andExpect(jsonPath("$.data.sum.jsgm").value(4.0)).andExpect(jsonPath("$.data.sum.tzje").value(100.0));
    }

    @Test
    void onlyPassedSetupsAreAcceptedOnceUnlessStopped() throws Exception {
        String op = login("operator", "operator123");
        String admin = login("admin", "admin123");
        String tag = UUID.randomUUID().toString().substring(0, 8);
        String draft = setup(op, admin, tag + "草稿", false);
        // A setup that was never passed is refused with a message ending "not yet passed, cannot
        // accept".
        assertThat(JsonPath.<String>read(save(op, "{\"xmxx\":{\"lxxmid\":\"" + draft + "\"}}"), "$.message")).endsWith("尚未通过，不能验收");
        // Without lxxmid the save is refused.
        assertThat(JsonPath.<String>read(save(op, "{\"xmxx\":{\"yswh\":\"x\"}}"), "$.message")).isEqualTo("缺少所验收的立项项目");
        String lx = setup(op, admin, tag, true);
        String first = JsonPath.read(save(op, "{\"xmxx\":{\"lxxmid\":\"" + lx + "\"}}"), "$.data.xmxx.xmid");
        // A second acceptance of the same setup is refused while the first one stands.
        assertThat(JsonPath.<String>read(save(op, "{\"xmxx\":{\"lxxmid\":\"" + lx + "\"}}"), "$.message")).endsWith("已有验收");
        // The operator may not refuse an acceptance that is still a draft.
        mvc.perform(post(URL + "refuse.do").header("access_token", op).param("xmid", first)).andExpect(jsonPath("$.status").value("FAILURE"));
        // Once the first acceptance is stopped, a new one for the same setup is allowed.
        mvc.perform(post(URL + "stopByFilter.do").header("access_token", op).param("filterParam", "Q_xmid_S_EQ=" + first)).andExpect(jsonPath("$.message").value("1"));
        String second = JsonPath.read(save(op, "{\"xmxx\":{\"lxxmid\":\"" + lx + "\"}}"), "$.data.xmxx.xmid");
        // The submit, the revert by filter and the second submit leave the acceptance in p1, where
        // the admin can refuse it back to draft.
        mvc.perform(post(URL + "pass.do").header("access_token", op).param("xmid", second));
        mvc.perform(post(URL + "revertByFilter.do").header("access_token", op).param("filterParam", "Q_xmid_S_EQ=" + second)).andExpect(jsonPath("$.message").value("1"));
        mvc.perform(post(URL + "pass.do").header("access_token", op).param("xmid", second));
        mvc.perform(post(URL + "refuseByFilter.do").header("access_token", admin).param("filterParam", "Q_xmid_S_EQ=" + second)).andExpect(jsonPath("$.message").value("1"));
        // Both acceptances copy the setup's name, which equals the tag. The first one is stopped,
        // so only the second one is listed as a draft.
        mvc.perform(get(URL + "listProcessStatePage.json").header("access_token", op).param("filterParam", "Q_xmmc_S_EQ=" + tag).param("processStateType", "draft"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].xmid").value(second));
        mvc.perform(post(URL + "delete.do").header("access_token", op).param("xmid", second)).andExpect(jsonPath("$.status").value("SUCCESS"));
    }
}
