/*
 * Tests pre-check records under /zbph/xfsbcgdyj/, whose saves can also be read through
 * /gdbh/yjk/queryById.do. Verification started by dataVerify.do finishes after the call returns,
 * so the verified helper polls detail.json until the record's status reaches 3 or more. The main
 * test saves, renames, lists and verifies two records, checks the unchecked total and then deletes
 * one. The second test covers the answers for a record without shape and for an unknown id.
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

/** Pre-check (xfsbcgdyj) on the records gdbh /yjk keeps too; verification through the analysis stand-in. */
class XfsbcgdyjTest extends ApiTestBase {
    private static final String URL = "/zbph/xfsbcgdyj/";
    /**
     * A square 100 units on a side, so its shape area is 10000. The two saved records differ only
     * in the area they state.
     */
    private static final String SQUARE = "POLYGON((500000 3300000,500100 3300000,500100 3300100,500000 3300100,500000 3300000))";

    private String body(MockHttpServletRequestBuilder b, String token) throws Exception {
        return mvc.perform(b.header("access_token", token)).andReturn().getResponse().getContentAsString();
    }

    private String save(String token, String xmxx) throws Exception {
        return body(post(URL + "saveOrUpdate.do").contentType(MediaType.APPLICATION_JSON).content("{\"xmxx\":" + xmxx + "}"), token);
    }

    /** Waits until the record's status is done (3) or failed (4); answers its detail. */
    private String verified(String token, String id) throws Exception {
        // The helper polls up to 60 times, 500 ms apart, which is about 30 seconds in all, and
        // then throws AssertionError.
        for (int i = 0; i < 60; i++) {
            String detail = body(get(URL + "detail.json").param("xmid", id), token);
            if (JsonPath.<Integer>read(detail, "$.data.status") >= 3) {
                return detail;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("pre-check " + id + " was not verified");
    }

    @Test
    void preCheckIsSavedListedVerifiedAndDeleted() throws Exception {
        String op = login("operator", "operator123");
        String name = "预检" + UUID.randomUUID();
        String saved = save(op, "{\"name\":\"" + name + "\",\"area\":10050,\"wkt\":\"" + SQUARE + "\"}");
        String id = JsonPath.read(saved, "$.data.id");
        String yjbh = JsonPath.read(saved, "$.data.yjbh");
        assertThat(yjbh).startsWith("YJK");
        // Sending the id and yjbh updates the record that was just saved. The list below still
        // expects it at status 0, although 3 is sent here.
        save(op, "{\"id\":\"" + id + "\",\"yjbh\":\"" + yjbh + "\",\"name\":\"" + name + "改\",\"area\":10050,\"wkt\":\"" + SQUARE + "\",\"status\":3}");
        String off = JsonPath.read(save(op, "{\"name\":\"" + name + "乙\",\"area\":12000,\"wkt\":\"" + SQUARE + "\"}"), "$.data.id");
        mvc.perform(get(URL + "listPage.json").header("access_token", op).param("yjbh", yjbh).param("name", name + "改").param("status", "0").param("page", "1").param("rows", "5"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value(id));
        mvc.perform(get("/gdbh/yjk/queryById.do").header("access_token", op).param("id", id)).andExpect(jsonPath("$.data.name").value(name + "改"));
        // The count is taken before verification, so the later check can expect it to drop by
        // exactly the two verified records.
        long unchecked = ((Number) JsonPath.read(body(get(URL + "total.json"), op), "$.data.unchecked")).longValue();

        mvc.perform(post(URL + "dataVerify.do").header("access_token", op).param("ids", id + "," + off)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // Right after dataVerify the status may still be 1 or 2, so the call does not wait for
        // verification to finish.
        assertThat(JsonPath.<Integer>read(body(get(URL + "detail.json").param("xmid", id), op), "$.data.status")).isIn(1, 2, 3);
        String done = verified(op, id);
        assertThat(JsonPath.<Integer>read(done, "$.data.status")).isEqualTo(3);
        assertThat(JsonPath.<Integer>read(done, "$.data.ruleStatus")).isEqualTo(1);
        assertThat(JsonPath.<String>read(done, "$.data.taskId")).isNotBlank();
        // The second record, stated as 12000 against the same square, ends with ruleStatus 2 where
        // the first gives 1.
        assertThat(JsonPath.<Integer>read(verified(op, off), "$.data.ruleStatus")).isEqualTo(2);
        mvc.perform(get(URL + "total.json").header("access_token", op)).andExpect(jsonPath("$.data.unchecked").value(unchecked - 2));

        mvc.perform(post(URL + "delete.do").header("access_token", op).param("xmid", off)).andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(get(URL + "detail.json").header("access_token", op).param("xmid", off)).andExpect(jsonPath("$.message").value("预检记录不存在：" + off));
    }

    @Test
    void mistakesAreAnswered() throws Exception {
        String op = login("operator", "operator123");
        String noShape = JsonPath.read(save(op, "{\"name\":\"无图形\"}"), "$.data.id");
        // A record saved without wkt makes dataVerify answer a message ending in "没有图形" (no
        // shape).
        mvc.perform(post(URL + "dataVerify.do").header("access_token", op).param("ids", noShape)).andExpect(jsonPath("$.message").value(org.hamcrest.Matchers.endsWith("没有图形")));
        // Saving with an id that does not exist is refused instead of creating a new record.
        assertThat(JsonPath.<String>read(save(op, "{\"id\":\"nope\",\"name\":\"x\"}"), "$.message")).isEqualTo("预检记录不存在：nope");
        // Removes the shapeless record; the response is not checked.
        mvc.perform(post(URL + "delete.do").header("access_token", op).param("xmid", noShape));
    }
}
