/*
 * Runs business rows through the jhk, fhk, zbtr and zbtc process definitions over HTTP, acting as
 * operator u2 and administrator u1 with tokens made before each test. Each test creates model rows
 * tagged with its own f_code, starts process instances with those row ids as business keys, and
 * completes tasks with check or day variables. It then checks the f_process_id and f_check_state
 * written back to the rows, the engine's task and history lists and, for fhk, the indicator
 * library table read through JDBC.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.ResultActions;

/** Workflows: the jhk, fhk, zbtr and zbtc processes through /workflow/**, on jhk/fhk model rows. */
class WorkflowTest extends ApiTestBase {
    @Autowired
    private JdbcTemplate jdbcTemplate;
    private static final String JHK = "tb_project_gdbh_cbbcgd_jhk";
    private static final String FHK = "tb_project_gdbh_cbbcgd_fhk";
    private String operator, admin;
    /**
     * JUnit builds a new instance per test method, so each test gets its own code; filtering pages
     * by it keeps rows left by other tests out of the expected totals.
     */
    private final String code = "WF" + System.nanoTime();
    /**
     * A filter in the Q_field_type_op=value form the page endpoints accept; a raw SQL fragment in
     * the same parameter is refused.
     */
    private final String byCode = "Q_f_code_S_EQ=" + code;

    @BeforeEach
    void users() {
        operator = localToken("u2", 600000);
        admin = localToken("u1", 600000);
    }

    private ResultActions call(String token, String url, String... params) throws Exception {
        // The token goes both in the header and as a token parameter, so endpoints reading either
        // one see the same user.
        var b = get(url).header("access_token", token).param("token", token);
        // Params are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return mvc.perform(b);
    }

    private <T> T read(ResultActions r, String path) throws Exception {
        return JsonPath.read(r.andReturn().getResponse().getContentAsString(), path);
    }

    private String row(String table, String... more) throws Exception {
        // Each extra argument is a JSON fragment starting with a comma, appended after f_code. For
        // example, ",\"xzqdm\":\"420100\",\"f_area\":2.5" gives the data
        // {"f_code":"WF…","xzqdm":"420100","f_area":2.5}. The answer's data is the new row's id.
        return read(call(operator, "/model/addModel.json", "tableName", table, "data", "{\"f_code\":\"" + code + "\"" + String.join("", more) + "}"), "$.data");
    }

    private ResultActions byId(String table, String id) throws Exception {
        return call(operator, "/model/getModelById.json", "tableName", table, "id", id);
    }

    @Test
    void jhkFromDraftToPass() throws Exception {
        String a = row(JHK), b = row(JHK);
        // A comma-joined business key starts one instance per row, and the instance ids come back
        // in the same order: the first belongs to a, as the next line checks.
        List<String> ids = read(call(operator, "/workflow/startProcess", "key", "myProcess_jhk", "businessKey", a + "," + b, "tableName", JHK), "$.data");
        byId(JHK, a).andExpect(jsonPath("$.data.f_process_id").value(ids.get(0))).andExpect(jsonPath("$.data.f_check_state").value("p0"));
        call(operator, "/workflow/findJHKTaskPages.json", "tableName", JHK, "step", "0", "filterParam", byCode).andExpect(jsonPath("$.total").value(2));
        List<String> mine = read(call(operator, "/workflow/findTasks.do"), "$.data[*].processInstanceId");
        assertThat(mine).containsAll(ids);
        String both = String.join(",", ids);
        // Submitting both drafts in one call answers each instance's new step, joined by commas.
        call(operator, "/workflow/claimThenComplete", "ids", both, "tableName", JHK).andExpect(jsonPath("$.data").value("p1,p1"));
        call(operator, "/workflow/findJHKTaskPages.json", "tableName", JHK, "step", "1", "filterParam", byCode).andExpect(jsonPath("$.total").value(2));
        // A raw SQL condition given as filterParam is refused rather than run.
        call(operator, "/workflow/findJHKTaskPages.json", "tableName", JHK, "step", "1", "filterParam", " and f_code = '" + code + "'")
                .andExpect(jsonPath("$.status").value("FAILURE"));
        call(admin, "/workflow/findTaskPages.json", "tableName", JHK, "nodeName", "计划审核", "filterParam", byCode).andExpect(jsonPath("$.total").value(2));
        // With check=1 and a businessParam that writes f_check_state onto row a, the instance
        // moves to p2. Row b takes check=2 below, and the two rows end up in different step lists.
        call(admin, "/workflow/claimThenComplete", "ids", ids.get(0), "keyWF", "check", "valueWF", "1", "tableName", JHK,
                "businessParam", "{\"f_id\":\"" + a + "\",\"f_check_state\":\"p51\"}").andExpect(jsonPath("$.data").value("p2"));
        // only an administrator may complete as the admin user
        call(operator, "/workflow/claimThenCompleteAdmin", "ids", ids.get(1), "keyWF", "check", "valueWF", "2", "tableName", JHK)
                .andExpect(jsonPath("$.status").value("FAILURE"));
        call(admin, "/workflow/claimThenCompleteAdmin", "ids", ids.get(1), "keyWF", "check", "valueWF", "2", "tableName", JHK,
                "businessParam", "{\"f_id\":\"" + b + "\",\"f_check_state\":\"p52\"}").andExpect(jsonPath("$.data").value("p2"));
        call(operator, "/workflow/findJHKTaskPages.json", "tableName", JHK, "step", "2", "filterParam", byCode).andExpect(jsonPath("$.rows[0].f_id").value(a));
        call(operator, "/workflow/findJHKTaskPages.json", "tableName", JHK, "step", "3", "filterParam", byCode).andExpect(jsonPath("$.rows[0].f_id").value(b));
        // The history lists each step's definition key in order, with the last marked ended, and
        // the ended instance is gone from the running instances of myProcess_jhk.
        call(admin, "/workflow/processHis/" + ids.get(0)).andExpect(jsonPath("$.data[*].defKey", contains("p0", "p1", "p2")))
                .andExpect(jsonPath("$.data[2].state").value("已结束"));
        call(admin, "/workflow/processInstance", "key", "myProcess_jhk").andExpect(jsonPath("$.data[?(@.id == '" + ids.get(0) + "')]").isEmpty());
    }

    @Test
    void jhkRules() throws Exception {
        String a = row(JHK);
        call(operator, "/workflow/startProcess", "key", "myProcess_nope", "businessKey", a, "tableName", JHK).andExpect(jsonPath("$.status").value("FAILURE"));
        call(operator, "/workflow/startProcessInstanceByKey.do", "key", "myProcess_nope", "businessKey", a).andExpect(jsonPath("$.status").value("FAILURE"));
        call(operator, "/workflow/claimThenComplete", "ids", "").andExpect(jsonPath("$.message").value("{ids}流程id字段不能为空"));
        String p = read(call(operator, "/workflow/startProcess", "key", "myProcess_jhk", "businessKey", a, "tableName", JHK), "$.data[0]");
        // the draft is the applicant's: no one else may submit it
        call(admin, "/workflow/claimThenComplete", "ids", p, "tableName", JHK).andExpect(jsonPath("$.status").value("FAILURE"));
        // The instance started from a single key carries the row id as its business key.
        call(admin, "/workflow/processInstance", "key", "myProcess_jhk")
                .andExpect(jsonPath("$.data[?(@.id == '" + p + "')].businessKey").value(a));
    }

    @Test
    void fhkRectifyThenPass() throws Exception {
        String f = row(FHK, ",\"xzqdm\":\"420100\",\"f_area\":2.5");
        String p = read(call(operator, "/workflow/startProcess", "key", "myProcess_fhk", "businessKey", f, "tableName", FHK), "$.data[0]");
        String bp = "{\"f_id\":\"" + f + "\"}";
        call(admin, "/workflow/findFHKTaskPages.json", "tableName", FHK, "nodeName", "复核审核", "filterParam", byCode).andExpect(jsonPath("$.total").value(1));
        // check=0 sends the review back for rectification, which the next call shows assigned to
        // the operator u2.
        call(admin, "/workflow/claimThenComplete", "ids", p, "keyWF", "check", "valueWF", "0", "tableName", FHK, "businessParam", bp);
        call(operator, "/workflow/tasks", "key", "myProcess_fhk", "nodeName", "复核整改")
                .andExpect(jsonPath("$.data[?(@.processInstanceId == '" + p + "')].assignee").value("u2"));
        // day=1 reports the rectification done. The row records p2 and the instance returns to
        // review, where check=1 passes it at p1, giving the history p0, p1, p2, p1.
        call(operator, "/workflow/claimAndComplete.do", "ids", p, "keyWF", "day", "valueWF", "1", "tableName", FHK).andExpect(jsonPath("$.status").value("SUCCESS"));
        byId(FHK, f).andExpect(jsonPath("$.data.f_check_state").value("p2"));
        call(admin, "/workflow/claimThenComplete", "ids", p, "keyWF", "check", "valueWF", "1", "tableName", FHK, "businessParam", bp)
                .andExpect(jsonPath("$.data").value("p1"));
        call(admin, "/workflow/processHis/" + p).andExpect(jsonPath("$.data[*].defKey", contains("p0", "p1", "p2", "p1")));
        // passed with check=1: the project's indicators are in the library
        assertThat(jdbcTemplate.queryForList("select f_stgm from tb_zbph_zbk_operate_detail where f_ywid = ? "
                + "and f_zblx = '1' and f_crlx = '1'", Double.class, f)).containsExactly(2.5);
        // no rectification (day=2) ends the process at p2: the row records p2
        String g = row(FHK, "");
        String q = read(call(operator, "/workflow/startProcess", "key", "myProcess_fhk", "businessKey", g, "tableName", FHK), "$.data[0]");
        call(admin, "/workflow/claimThenComplete", "ids", q, "keyWF", "check", "valueWF", "0", "tableName", FHK, "businessParam", "{\"f_id\":\"" + g + "\"}");
        call(operator, "/workflow/claimAndComplete.do", "ids", q, "keyWF", "day", "valueWF", "2", "tableName", FHK).andExpect(jsonPath("$.status").value("SUCCESS"));
        byId(FHK, g).andExpect(jsonPath("$.data.f_check_state").value("p2"));
    }

    @Test
    void startByKeyDeleteAndCommit() throws Exception {
        String a = row(JHK);
        // The ByKey2 start also takes a state parameter: it writes that to the row's f_state and
        // the instance id to f_process_id.
        String p = read(call(operator, "/workflow/startProcessInstanceByKey2.do", "key", "myProcess_jhk", "businessKey", a, "tableName", JHK, "state", "1"), "$.data[0]");
        byId(JHK, a).andExpect(jsonPath("$.data.f_process_id").value(p)).andExpect(jsonPath("$.data.f_state").value(1));
        // Deleting by business key clears both process columns of the row and removes the
        // instance, so deleting it by id afterwards reports it missing.
        call(operator, "/workflow/deleteProcess", "businessKey", a, "tableName", JHK);
        byId(JHK, a).andExpect(jsonPath("$.data.f_process_id").isEmpty()).andExpect(jsonPath("$.data.f_check_state").isEmpty());
        call(admin, "/workflow/deleteProcess/" + p).andExpect(jsonPath("$.message").value("流程不存在"));

        // zbtr runs without a business table; the f_code serves only as its business key.
        String z = read(call(operator, "/workflow/startProcessInstanceByKey.do", "key", "myProcess_zbtr", "businessKey", code), "$.data[0]");
        List<String> tasks = read(call(admin, "/workflow/tasks", "key", "myProcess_zbtr", "nodeName", "初审"), "$.data[?(@.processInstanceId == '" + z + "')].id");
        // Committing the initial-check task without a check variable answers empty data, while an
        // unknown task id answers FAILURE in both data and status.
        call(admin, "/workflow/commit.do", "taskId", tasks.get(0)).andExpect(jsonPath("$.data").value(""));
        call(admin, "/workflow/commit.do", "taskId", "missing").andExpect(jsonPath("$.data").value("FAILURE")).andExpect(jsonPath("$.status").value("FAILURE"));
        // initial check without a result stops the zbtr process
        call(admin, "/workflow/processHis/" + z).andExpect(jsonPath("$.data[*].name", contains("调入申请", "初审")));
        String z2 = read(call(operator, "/workflow/startProcessInstanceByKey.do", "key", "myProcess_zbtr", "businessKey", code), "$.data[0]");
        // Completing the initial check with check=1 moves the instance on to 复审, and a
        // still-running instance can be deleted by id.
        call(admin, "/workflow/claimAndComplete.do", "ids", z2, "keyWF", "check", "valueWF", "1");
        call(admin, "/workflow/tasks", "key", "myProcess_zbtr", "nodeName", "复审").andExpect(jsonPath("$.data[?(@.processInstanceId == '" + z2 + "')]").isNotEmpty());
        call(admin, "/workflow/deleteProcess/" + z2).andExpect(jsonPath("$.message").value("已删除"));
        // completing without a business table
        String z3 = read(call(operator, "/workflow/startProcessInstanceByKey.do", "key", "myProcess_zbtr", "businessKey", code), "$.data[0]");
        // Without tableName the completion still answers the new step, having no row to update.
        call(admin, "/workflow/claimThenComplete", "ids", z3, "keyWF", "check", "valueWF", "1").andExpect(jsonPath("$.data").value("p1"));
    }

    @Test
    void definitionsDeletedAndDeployed() throws Exception {
        // Definition entries name their key under a Chinese field, so the list is read through
        // that field.
        List<String> keys = read(call(admin, "/workflow/processDefinition").andExpect(jsonPath("$.status").value("SUCCESS")), "$.data[*].流程定义的key");
        assertThat(keys).contains("myProcess_jhk", "myProcess_fhk", "myProcess_zbtr", "myProcess_zbtc");
        // Deleting zbtc answers a definition id that starts with its key and a colon; starting
        // zbtc then fails until the bpmn file is deployed again.
        call(admin, "/workflow/delprocessDefinition/myProcess_zbtc").andExpect(jsonPath("$.data").value(startsWith("myProcess_zbtc:")));
        call(operator, "/workflow/startProcessInstanceByKey.do", "key", "myProcess_zbtc", "businessKey", code).andExpect(jsonPath("$.status").value("FAILURE"));
        call(admin, "/workflow/deploy.do", "name", "processes/zbtc.bpmn20.xml", "classpathResource", "processes/zbtc.bpmn20.xml").andExpect(jsonPath("$.data.id").isNotEmpty());
        call(admin, "/workflow/deploy.do", "name", "x", "classpathResource", "application.properties").andExpect(jsonPath("$.status").value("FAILURE"));
        // The test ends with zbtc deployed again, so other tests can still start it.
        call(operator, "/workflow/startProcessInstanceByKey.do", "key", "myProcess_zbtc", "businessKey", code).andExpect(jsonPath("$.status").value("SUCCESS"));
    }
}
