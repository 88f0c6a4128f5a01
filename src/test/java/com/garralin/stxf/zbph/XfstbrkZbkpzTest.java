/*
 * Exercises two groups of endpoints through MockMvc: the patch importer and the settings tree. The
 * importer takes a spreadsheet upload and runs it as a background task. The test polls that task
 * to completion, reads its log and accepted rows, and passes one resulting project twice so it
 * enters the ledger. The settings tree is imported in skip or cover mode, then queried, updated
 * and exported. xlsx builds every input sheet in memory through FileService, imported hides the
 * upload-and-poll sequence, and balance reads the ledger of region 420102 directly. Codes get a
 * random UUID prefix so rows left by earlier runs cannot collide with this run's rows.
 */
package com.garralin.stxf.zbph;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.data.Offset.offset;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.stxf.ApiTestBase;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/** Patch import into the library (xfstbrk) as a task, with its process and ledger entry; library settings (zbkpz). */
class XfstbrkZbkpzTest extends ApiTestBase {
    /**
     * Header row of patch sheets; xlsx pairs each row's values with these headers by position, so
     * value arrays must follow this order.
     */
    private static final String[] TB = {"图斑编号", "行政区代码", "新增耕地面积", "新增水田面积", "新增粮食产能"};
    /**
     * Header row of settings sheets, in the positional order the settings rows below use.
     */
    private static final String[] PZ = {"编号", "名称", "上级编号", "值"};

    /**
     * The same service writes the input sheets and parses the downloaded results, so both sides of
     * each round trip use one Excel reader and writer.
     */
    @Autowired
    private FileService fileService;

    /** an .xlsx of the rows (values in the order of the columns) */
    private MockMultipartFile xlsx(String[] columns, Object[]... rows) throws Exception {
        // Each row array must have at least as many entries as there are columns, or the indexing
        // below throws; null entries are put into the map as they are and stand for blank cells.
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] r : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                m.put(columns[i], r[i]);
            }
            list.add(m);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fileService.writeExcel(out, "s", list, columns, columns);
        // The part name "file" is the request part the upload endpoints read, and the .xlsx
        // extension matters because input.do refuses other extensions, as the .txt upload below
        // shows.
        return new MockMultipartFile("file", "in.xlsx", null, out.toByteArray());
    }

    private static String body(ResultActions r) throws Exception {
        return r.andReturn().getResponse().getContentAsString();
    }

    /** Imports the file; waits until its task is done and answers the task id. */
    private String imported(String token, MockMultipartFile file) throws Exception {
        // input.do answers at once with the task id under $.data.id while the import continues in
        // the background, which is why the state must be polled.
        String task = JsonPath.read(body(mvc.perform(multipart("/zbph/xfstbrk/input.do").file(file).header("access_token", token))), "$.data.id");
        String state = "running";
        // Polls at most 100 times at 100 ms, about ten seconds, and stops as soon as the state is
        // anything other than "running"; the assertion then fails the test on a timeout or on any
        // final state other than done.
        for (int i = 0; i < 100 && "running".equals(state); i++) {
            Thread.sleep(100);
            state = JsonPath.read(body(mvc.perform(get("/zbph/task/detail.json").header("access_token", token).param("id", task))), "$.data.state");
        }
        assertThat(state).isEqualTo("done");
        return task;
    }

    private double balance(String zblx) {
        // A type or field absent from the balance map counts as 0, so the before and after
        // readings can still be subtracted when a type had no entry yet.
        return zbkService.balance("420102").getOrDefault(zblx, new HashMap<>()).getOrDefault("zbgm", 0d);
    }

    @Test
    void patchesAreImportedAsATaskLoggedPassedIntoTheLibraryAndCounted() throws Exception {
        String op = login("operator", "operator123");
        String admin = login("admin", "admin123");
        String p = "T" + UUID.randomUUID().toString().substring(0, 8);
        // Row 1 fills every column; row 2 leaves paddy and grain blank; row 3 has 3.0 of paddy
        // against 1.0 of cultivated land, which the importer refuses.
        MockMultipartFile file = xlsx(TB, new Object[]{p + "1", "420102", 2.5, 1.0, 1500}, new Object[]{p + "2", "420102", 1.2, null, null},
                new Object[]{p + "3", "420102", 1.0, 3.0, null});
        // readExcel.do only parses the upload and echoes its three rows; the integer 1500 comes
        // back as a number.
        mvc.perform(multipart("/zbph/xfstbrk/readExcel.do").file(file).header("access_token", op))
                .andExpect(jsonPath("$.data.length()").value(3)).andExpect(jsonPath("$.data[0].新增粮食产能").value(1500));
        mvc.perform(multipart("/zbph/xfstbrk/input.do").file(new MockMultipartFile("file", "a.txt", null, "x".getBytes())).header("access_token", op))
                .andExpect(jsonPath("$.message").value("请上传 .xls 或 .xlsx 文件：a.txt"));
        // Draft count (p0) read before importing, so the batch statistics below can be checked as
        // exactly two more.
        long drafts = JsonPath.<Integer>read(body(mvc.perform(get("/zbph/xfstbrk/getStat.json").header("access_token", op))), "$.data.p0");

        String task = imported(op, file);
        assertThat(body(mvc.perform(get("/zbph/xfstbrk/downloadLog.do").header("access_token", op).param("taskId", task))))
                .startsWith("共3行，导入2行，失败1行").contains("第4行（图斑" + p + "3）：新增水田面积不能大于新增耕地面积");
        // The download holds only the accepted rows, p1 and p2.
        byte[] data = mvc.perform(get("/zbph/xfstbrk/download.do").header("access_token", op).param("taskId", task)).andReturn().getResponse().getContentAsByteArray();
        List<Map<String, Object>> rows = fileService.readExcel(new ByteArrayInputStream(data), "d.xlsx");
        assertThat(rows).extracting(r -> r.get("图斑编号")).containsExactlyInAnyOrder(p + "1", p + "2");
        // Statistics for two comma-separated regions come back keyed by region code; only 420102
        // received this import.
        mvc.perform(get("/zbph/xfstbrk/getStatBatch.json").header("access_token", op).param("xzqdm", "420102,420202"))
                .andExpect(jsonPath("$.data.420102.p0").value(drafts + 2)).andExpect(jsonPath("$.data.420202.p51").isNumber());

        // Finds the project created for patch p1 through the list filter on its patch code.
        String xmid = JsonPath.read(body(mvc.perform(get("/zbph/xfstbrk/listProcessStatePage.json").header("access_token", op)
                .param("filterParam", "Q_tbbh_S_EQ=" + p + "1"))), "$.rows[0].xmid");
        // Balances are read just before passing, so the checks below measure only this project's
        // change and not the ledger's total.
        double gd = balance("1"), lscn = balance("3");
        // The operator passes first and the admin second; the balance is checked only after both
        // passes.
        mvc.perform(post("/zbph/xfstbrk/pass.do").header("access_token", op).param("xmid", xmid)).andExpect(jsonPath("$.status").value("SUCCESS"));
        mvc.perform(post("/zbph/xfstbrk/pass.do").header("access_token", admin).param("xmid", xmid)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // Type 1 rises by row 1's 新增耕地面积 of 2.5 and type 3 by its 新增粮食产能 of 1500.
        assertThat(balance("1") - gd).isEqualTo(2.5, offset(1e-9));
        assertThat(balance("3") - lscn).isEqualTo(1500, offset(1e-9));
        mvc.perform(get("/zbph/xfstbrk/detail.json").header("access_token", op).param("xmid", xmid))
                .andExpect(jsonPath("$.data.xmxx.processstate").value("p51")).andExpect(jsonPath("$.data.xmxx.rksj").isNotEmpty());
        // the same patches again: refused row by row
        String again = imported(op, file);
        assertThat(body(mvc.perform(get("/zbph/xfstbrk/downloadLog.do").header("access_token", op).param("taskId", again))))
                .contains("第2行（图斑" + p + "1）：图斑已入库或在办理中：" + p + "1");
    }

    @Test
    void settingsTreeIsQueriedImportedExportedAndUpdated() throws Exception {
        String admin = login("admin", "admin123");
        // The dictionary of setting types must contain yj, named 余额预警.
        mvc.perform(get("/zbph/zbkpz/dict.json").header("access_token", admin)).andExpect(jsonPath("$.data[?(@.value=='yj')].name").value("余额预警"));
        // The code starts with "yj." under type yj, and a random suffix keeps it unique.
        String c = "yj.t" + UUID.randomUUID().toString().substring(0, 8);
        // A parent c and a child c.a whose 上级编号 points at c; with cover=false both are new, so two
        // are added.
        MockMultipartFile file = xlsx(PZ, new Object[]{c, "测试项", null, "1"}, new Object[]{c + ".a", "子项", c, "2"});
        mvc.perform(multipart("/zbph/zbkpz/input.do").file(file).param("type", "yj").param("cover", "false").header("access_token", admin))
                .andExpect(jsonPath("$.data.added").value(2));
        // Same code c with its value changed from 1 to 9: cover=false leaves the existing row
        // (skipped 1), and cover=true overwrites it (covered 1).
        MockMultipartFile changed = xlsx(PZ, new Object[]{c, "测试项", null, "9"});
        mvc.perform(multipart("/zbph/zbkpz/input.do").file(changed).param("type", "yj").param("cover", "false").header("access_token", admin))
                .andExpect(jsonPath("$.data.skipped").value(1));
        mvc.perform(multipart("/zbph/zbkpz/input.do").file(changed).param("type", "yj").param("cover", "true").header("access_token", admin))
                .andExpect(jsonPath("$.data.covered").value(1));
        mvc.perform(multipart("/zbph/zbkpz/input.do").file(xlsx(PZ, new Object[]{c + ".b", "错项", "zblx.1", "1"})).param("type", "yj")
                .header("access_token", admin)).andExpect(jsonPath("$.message").value("第2行：上级编号不在配置类型yj中：zblx.1"));
        // The LK filter on c yields c as the root with c.a nested under it; the root value 9 shows
        // that the covering import took effect.
        String tree = body(mvc.perform(get("/zbph/zbkpz/tree.json").header("access_token", admin).param("filterParam", "Q_code_S_LK=" + c)));
        assertThat(JsonPath.<String>read(tree, "$.data[0].value")).isEqualTo("9");
        assertThat(JsonPath.<String>read(tree, "$.data[0].children[0].code")).isEqualTo(c + ".a");

        // Changes the child's value to 7 by its id through a JSON body.
        String id = JsonPath.read(tree, "$.data[0].children[0].id");
        mvc.perform(post("/zbph/zbkpz/update.do").header("access_token", admin).contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":\"" + id + "\",\"value\":\"7\"}")).andExpect(jsonPath("$.message").value("修改成功！"));
        // Exporting by id returns only the child row, with its parent code and the new value.
        byte[] xls = mvc.perform(get("/zbph/zbkpz/export.do").header("access_token", admin).param("ids", id)).andReturn().getResponse().getContentAsByteArray();
        assertThat(fileService.readExcel(new ByteArrayInputStream(xls), "e.xlsx"))
                .extracting(r -> r.get("编号") + "<" + r.get("上级编号") + "=" + r.get("值")).containsExactly(c + ".a<" + c + "=7");
        // isTemp=true exports an empty template, so reading it back yields no data rows.
        xls = mvc.perform(get("/zbph/zbkpz/export.do").header("access_token", admin).param("isTemp", "true")).andReturn().getResponse().getContentAsByteArray();
        assertThat(fileService.readExcel(new ByteArrayInputStream(xls), "t.xlsx")).isEmpty();
    }
}
