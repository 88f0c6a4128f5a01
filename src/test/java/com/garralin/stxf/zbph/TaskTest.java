/*
 * Tests analysis tasks from creation to result. Tasks made from JSON blocks, a coordinate text
 * file or a zipped shapefile are stored and then run by the application's schedule against the
 * analysis stub. The tests poll detail.json through finished until the state leaves waiting and
 * running, then read the result, the download and the messages. The last test calls
 * DataVerifyTaskService.createYzfx directly and follows the per-project verification records it
 * keeps through VerifyTaskDao.
 */
package com.garralin.stxf.zbph;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.dao.base.BaseTaskManageRepository;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.service.base.DataVerifyTaskService;
import com.garralin.stxf.ApiTestBase;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Tasks (zbph/task) run by the schedule the application starts, against the analysis stand-in
 * (stubs/fxfw.py); the task states; the data verification of DataVerifyTaskService.
 */
class TaskTest extends ApiTestBase {
    private static final String URL = "/zbph/task/";
    /**
     * A 100 by 100 square, area 10000, the figure the results are checked against.
     */
    private static final String SQUARE = "POLYGON((500000 3300000,500100 3300000,500100 3300100,500000 3300100,500000 3300000))";

    @Autowired
    private BaseTaskManageRepository taskRepository;
    @Autowired
    private DataVerifyTaskService dataVerifyTaskService;
    @Autowired
    private VerifyTaskDao verifyTaskDao;

    /** Waits until the task is neither waiting nor running; answers its detail. */
    private String finished(String token, String id) throws Exception {
        // Polls at most 60 times, 500 ms apart, so a task gets about 30 seconds before the test
        // fails.
        for (int i = 0; i < 60; i++) {
            String body = mvc.perform(get(URL + "detail.json").header("access_token", token).param("id", id)).andReturn().getResponse().getContentAsString();
            if (!Arrays.asList("waiting", "running").contains(JsonPath.<String>read(body, "$.data.state"))) {
                return body;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("task " + id + " did not finish");
    }

    private String newest(String token, String name) throws Exception {
        // Filters by exact name and takes the first row of a one-row page; the UUID in each name
        // makes that row the only match.
        return JsonPath.read(mvc.perform(get(URL + "listPage.json").header("access_token", token).param("page", "1").param("size", "1")
                .param("filterParam", "Q_name_S_EQ=" + name)).andReturn().getResponse().getContentAsString(), "$.rows[0].id");
    }

    @Test
    void jsonAndFileTasksRunAndGiveTheirResult() throws Exception {
        String op = login("operator", "operator123");
        String name = "任务" + UUID.randomUUID();
        mvc.perform(post(URL + "createByJson.do").header("access_token", op).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"areaType\":\"TerranArea\",\"blocks\":[{\"id\":\"1\",\"name\":\"甲\",\"wkt\":\"" + SQUARE + "\"}]}"))
                .andExpect(jsonPath("$.status").value("SUCCESS"));
        String id = newest(op, name);
        // The admin's listing shows the creator's display name, not the admin's.
        mvc.perform(get(URL + "listPage.json").header("access_token", login("admin", "admin123")).param("page", "1").param("size", "5")
                .param("filterParam", "Q_id_S_EQ=" + id)).andExpect(jsonPath("$.rows[0].userName").value("作业员"));
        // A closed triangle J1-J2-J3-J1 whose points differ by 200 in the second coordinate and
        // 100 in the first. Its area is 100 times 200 over 2 = 10000, the totalArea checked later.
        String txt = "[属性描述]\n[地块坐标]\n5,1,地块1,面,1,1001,荒地,,@\nJ1,1,3300000,38500000\nJ2,1,3300000,38500200\nJ3,1,3300100,38500200\nJ1,1,3300000,38500000\n";
        mvc.perform(multipart(URL + "create.do").file(new MockMultipartFile("file", "dk.txt", "text/plain", txt.getBytes(StandardCharsets.UTF_8)))
                .header("access_token", op).param("name", name + "f")).andExpect(jsonPath("$.status").value("SUCCESS"));
        // The JSON task is awaited only after the file task is queued, so both can run in the
        // meantime.
        String done = finished(op, id);
        assertThat(JsonPath.<String>read(done, "$.data.state")).isEqualTo("done");
        assertThat(JsonPath.<Double>read(done, "$.data.result.blocks[0].area")).isEqualTo(10000.0);
        // download.do is called without a token; an xlsx file is a zip archive, hence the PK
        // start.
        byte[] xlsx = mvc.perform(get(URL + "download.do").param("taskId", id)).andReturn().getResponse().getContentAsByteArray();
        assertThat(new String(xlsx, 0, 2, StandardCharsets.ISO_8859_1)).isEqualTo("PK");

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Written with no projection file; create.do still accepts it.
        ShpUtils.writeShpZip(zip, "dk", List.of(Map.of("dkmc", "乙", "geom", SQUARE)), "geom", null);
        mvc.perform(multipart(URL + "create.do").file(new MockMultipartFile("file", "dk.zip", "application/zip", zip.toByteArray()))
                .header("access_token", op).param("name", name + "z")).andExpect(jsonPath("$.status").value("SUCCESS"));

        String fromFile = finished(op, newest(op, name + "f"));
        assertThat(JsonPath.<String>read(fromFile, "$.data.fileName")).isEqualTo("dk.txt");
        assertThat(JsonPath.<Double>read(fromFile, "$.data.result.totalArea")).isEqualTo(10000.0);
        assertThat(JsonPath.<String>read(finished(op, newest(op, name + "z")), "$.data.result.blocks[0].name")).isEqualTo("乙");
    }

    @Test
    void statesWaitingRunningDoneFailedAndMistakes() throws Exception {
        String op = login("operator", "operator123");
        String name = "坏图形" + UUID.randomUUID();
        mvc.perform(post(URL + "createByJson.do").header("access_token", op).contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"" + name + "\",\"blocks\":[{\"id\":\"1\",\"wkt\":\"LINESTRING(0 0,1 1)\"}]}"));
        String id = newest(op, name);
        // Read straight from the repository right after creation: the schedule may or may not have
        // picked the task up yet, so either state passes.
        assertThat(taskRepository.findById(id).get().getState()).isIn("waiting", "running");
        assertThat(JsonPath.<String>read(finished(op, id), "$.data.message")).contains("不是面图形");
        // A failed task has no result file, and the message names its state.
        mvc.perform(get(URL + "download.do").param("taskId", id)).andExpect(jsonPath("$.message").value("任务尚无结果文件，状态：failed"));

        // a running task the analysis service does not know fails when reported; a report of an unknown task changes nothing
        BaseTaskManage lost = new BaseTaskManage();
        lost.setName("lost");
        lost.setParams("{}");
        lost.setState("running");
        lost.setCreateTime(new Date());
        // Saved directly as running, without going through creation, so no analysis job exists for
        // it.
        lost = taskRepository.save(lost);
        // Both callbacks answer 200 whatever they are given; only the state read afterwards shows
        // their effect.
        mvc.perform(get(URL + "callBack.do").param("taskId", "nope").param("swapId", "x")).andExpect(status().isOk());
        mvc.perform(get(URL + "callBack2.do").param("businessId", lost.getId()).param("uniqueTaskId", "gone-" + UUID.randomUUID())).andExpect(status().isOk());
        assertThat(taskRepository.findById(lost.getId()).get()).extracting("state", "message").containsExactly("failed", "分析服务：任务不存在");

        // A task with neither blocks nor a file is refused with a message naming both sources.
        mvc.perform(post(URL + "createByJson.do").header("access_token", op).contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"x\"}"))
                .andExpect(jsonPath("$.message").value("没有图斑：请上传图斑文件或给出 blocks"));
        // Without a token the request is refused even though its blocks are valid.
        mvc.perform(post(URL + "createByJson.do").contentType(MediaType.APPLICATION_JSON).content("{\"blocks\":[{\"wkt\":\"" + SQUARE + "\"}]}"))
                .andExpect(jsonPath("$.message").value("无效token或token已过期"));
        mvc.perform(get(URL + "detail.json").header("access_token", op).param("id", "nope")).andExpect(jsonPath("$.message").value("任务不存在：nope"));
    }

    @Test
    void verificationRecordsTheProjectsStateAndAreaRule() throws Exception {
        // A fresh pid per run keeps verification records from earlier runs out of
        // findByPidAndType.
        String pid = "p-" + UUID.randomUUID();
        TaskBlockDTO good = new TaskBlockDTO();
        good.setId("1");
        good.setPid(pid + "-good");
        good.setWkt(SQUARE);
        // A declared area of 10050 against the square's 10000 passes the area rule; 12000 on the
        // other block breaks it.
        good.setArea(10050.0);
        TaskBlockDTO off = new TaskBlockDTO();
        off.setId("2");
        off.setPid(pid);
        off.setWkt(SQUARE);
        off.setArea(12000.0);
        HashMap<String, Object> params = new HashMap<>(Collections.singletonMap("areaType", "TerranArea"));
        // Each block carries its own pid, and a verification record per pid and type exists with
        // status 0 as soon as the task is created.
        BaseTaskManage task = dataVerifyTaskService.createYzfx(Arrays.asList(good, off), params, "GDZBPH_HJ");
        assertThat(verifyTaskDao.findByPidAndType(pid, "GDZBPH_HJ").getStatus()).isEqualTo(0);
        String done = finished(login("operator", "operator123"), task.getId());
        assertThat(JsonPath.<List<String>>read(done, "$.data.result.ruleErrors[*].id")).containsExactly("2");
        // Once the task is done, the off block's record holds the task id, status 2 and rule
        // status 2, while the good block's record has rule status 1.
        assertThat(verifyTaskDao.findByPidAndType(pid, "GDZBPH_HJ")).extracting("taskId", "status", "ruleStatus").containsExactly(task.getId(), 2, 2);
        assertThat(verifyTaskDao.findByPidAndType(pid + "-good", "GDZBPH_HJ").getRuleStatus()).as("each project its own rule result").isEqualTo(1);
        // An empty block list throws with that message.
        assertThatThrownBy(() -> dataVerifyTaskService.createYzfx(Collections.emptyList(), params, "GDZBPH_HJ")).hasMessage("没有要核验的图斑");
    }
}
