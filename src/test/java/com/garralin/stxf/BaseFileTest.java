/*
 * Exercises the file-record endpoints end to end against the running application. It covers
 * saving, filtering and deleting base-file records, binding uploads by uuid, multipart attachments
 * with download and preview, exporting a model table as a zipped shapefile, and parsing coordinate
 * text or a zipped shapefile into plot data. Each test gets its own relation id, so its filters
 * match only the rows it wrote in the shared database. Tokens come from localToken, which writes
 * the Redis entries directly instead of going through the captcha login.
 */
package com.garralin.stxf;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.stxf.utils.ShpUtils;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

/** File records, attachments, uploadTxtOrShpFile, and a model table's exportShp through the shapefile writer. */
class BaseFileTest extends ApiTestBase {
    /**
     * JUnit Jupiter makes a new instance for each test method by default, so every test gets a
     * fresh nanoTime-based relation id.
     */
    private final String rel = "R" + System.nanoTime();
    /**
     * Locates the download-tmp folder whose file count is compared before and after the attachment
     * download and preview.
     */
    @Value("${project.uploadDir}")
    String uploadDir;

    /**
     * Sets no status expectation and returns the raw body, so JsonPath can still read values from
     * a FAILURE answer.
     */
    private String json(org.springframework.test.web.servlet.RequestBuilder b) throws Exception {
        return mvc.perform(b).andReturn().getResponse().getContentAsString();
    }

    @Test
    void recordsAndUuidFiles() throws Exception {
        // Only a name and relation are sent; the lookup below expects fileFormat to come from the
        // extension, so "说明.docx" yields "docx".
        String id = JsonPath.read(json(post("/baseFile/saveBaseFile.do").param("fileName", "说明.docx").param("relationId", rel)
                .param("relationType", "SHFJ")), "$.data.id");
        // filterParam takes Q_<field>_S_<op>=<value>, and several conditions are joined with ";"
        // as in the next request, where LK matches the partial name "说明".
        mvc.perform(get("/baseFile/findPages.json").param("filterParam", "Q_relationId_S_EQ=" + rel).param("rows", "5"))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].fileFormat").value("docx"));
        mvc.perform(get("/baseFile/findAll.json").param("filterParam", "Q_relationId_S_EQ=" + rel + ";Q_fileName_S_LK=说明"))
                .andExpect(jsonPath("$.data[0].id").value(id));
        mvc.perform(get("/baseFile/getBaseFileById.do").param("id", id)).andExpect(jsonPath("$.data.relationType").value("SHFJ"));
        mvc.perform(get("/baseFile/delBaseFileById.do").param("id", id)).andExpect(jsonPath("$.status").value("SUCCESS"));
        // A deleted id answers status FAILURE, not a success with empty data.
        mvc.perform(get("/baseFile/getBaseFileById.do").param("id", id)).andExpect(jsonPath("$.status").value("FAILURE"));

        // The token's stored expiry is set 60000 ms ahead, and both Redis keys live two hours.
        String token = localToken("u1", 60000);
        // Uploads only the land.shp entry of UploadTest.shapefile(true); the uuid in the answer is
        // what uuidFiles binds below.
        String uuid = JsonPath.read(json(multipart("/upload/uploadShp.do").file(new MockMultipartFile("file", "land.shp", null,
                UploadTest.shapefile(true).get("land.shp"))).header("access_token", token)), "$.data.uuid");
        // One relation carries one explicit baseFile and one upload uuid, so two records come
        // back: x.pdf and land.shp, and the uploaded one gets the expected uploader name.
        String body = "[{\"relationId\":\"" + rel + "\",\"baseFiles\":[{\"fileName\":\"x.pdf\",\"createPath\":\"/x.pdf\",\"relationType\":\"SHFJ\"}],"
                + "\"uuids\":[\"" + uuid + "\"]}]";
        mvc.perform(post("/baseFile/uuidFiles").param("token", token).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(jsonPath("$.data", hasSize(2))).andExpect(jsonPath("$.data[?(@.fileName=='land.shp')].uploader").value("管理员"));
        // This request sends no token, and the unknown uuid "gone" is named in the message.
        mvc.perform(post("/baseFile/uuidFiles").contentType(MediaType.APPLICATION_JSON).content("[{\"relationId\":\"x\",\"uuids\":[\"gone\"]}]"))
                .andExpect(jsonPath("$.message").value("上传记录不存在或已过期：gone"));
    }

    @Test
    void attachmentsOfAJhkProject() throws Exception {
        String token = localToken("u1", 60000);
        // The new xmfw row id in $.data becomes the relationId of a JHK1 attachment below and is
        // the f_id findProjectTBFJ must return.
        String xmfw = JsonPath.read(json(post("/model/addModel.json").header("access_token", token).param("tableName", "tb_project_gdbh_cbbcgd_jhk_xmfw")
                .param("data", "{\"f_project_id\":\"" + rel + "\",\"f_name\":\"范围\"}")), "$.data");
        // The ring lists three corners and repeats the first; the exported WKT checked at the end
        // has the same corners with the middle two swapped.
        mvc.perform(post("/model/addModel.json").header("access_token", token).param("tableName", "tb_project_gdbh_cbbcgd_jhk_xzgdfw")
                .param("data", "{\"f_project_id\":\"" + rel + "\",\"f_area\":1.5,\"f_shape\":\"POLYGON((114 30,114.01 30,114.01 30.01,114 30))\"}"));
        byte[] pdf = "%PDF-1.4 x".getBytes();
        // Two parts share the field name "myfile", and the answer lists them in upload order, so
        // index 1 is b.jpg.
        mvc.perform(multipart("/baseFile/updateFile.do").file(new MockMultipartFile("myfile", "a.pdf", null, pdf))
                .file(new MockMultipartFile("myfile", "b.jpg", null, new byte[]{-1, -40, -1})).param("relationId", rel).param("relationType", "SHFJ")
                .param("token", token)).andExpect(jsonPath("$.data[1].fileName").value("b.jpg"));
        // c.txt is attached to the xmfw row, not to the project, yet findProjAttachs for the
        // project must still return it with a.pdf and b.jpg.
        mvc.perform(multipart("/baseFile/updateFile.do").file(new MockMultipartFile("myfile", "c.txt", null, "c".getBytes()))
                .param("relationId", xmfw).param("relationType", "JHK1").param("token", token));
        List<Map<String, Object>> files = JsonPath.read(json(get("/baseFile/findProjAttachs.json").param("projectId", rel).param("type", "jhk")), "$.data");
        assertThat(files).extracting(f -> f.get("fileName")).containsExactlyInAnyOrder("a.pdf", "b.jpg", "c.txt");
        String pdfId = files.stream().filter(f -> f.get("fileName").equals("a.pdf")).findFirst().get().get("id").toString();
        String jpgId = files.stream().filter(f -> f.get("fileName").equals("b.jpg")).findFirst().get().get("id").toString();

        // Files in download-tmp are counted before the download and preview; the assertion below
        // expects the same count afterwards.
        Path tmp = Files.createDirectories(Path.of(uploadDir, "download-tmp"));
        long tmpFiles = Files.list(tmp).count();
        mvc.perform(get("/baseFile/downloadAttach.do").param("fileId", pdfId).param("token", token)).andExpect(content().bytes(pdf));
        // The content type follows the extension, pdf here and jpg below, with charset UTF-8
        // appended.
        mvc.perform(get("/baseFile/previewAttach.do").param("fileId", pdfId)).andExpect(content().contentType("application/pdf;charset=UTF-8"));
        assertThat(Files.list(tmp).count()).as("temp copies deleted once sent").isEqualTo(tmpFiles);
        mvc.perform(get("/baseFile/previewAttach.do").param("fileId", jpgId)).andExpect(content().contentType("image/jpeg;charset=UTF-8"))
                .andExpect(content().bytes(new byte[]{-1, -40, -1}));
        // The expected bytes are read through a relative path, so the test must run with the
        // project root as working directory.
        mvc.perform(get("/baseFile/downloadTemplate").param("fileName", "坐标文件模板.txt"))
                .andExpect(content().bytes(Files.readAllBytes(Path.of("src/main/resources/template/坐标文件模板.txt"))));
        mvc.perform(get("/baseFile/findProjectTBFJ.json").param("projectId", rel).param("type", "jhk")).andExpect(jsonPath("$.data[0].f_id").value(xmfw));
        mvc.perform(get("/baseFile/findProjectXZGD.json").param("projectId", rel).param("type", "jhk")).andExpect(jsonPath("$.data[0].f_area").value(1.5));
        // Leaving out type makes findProjectXZGD answer FAILURE.
        mvc.perform(get("/baseFile/findProjectXZGD.json").param("projectId", rel)).andExpect(jsonPath("$.status").value("FAILURE"));

        // fileName "xzgd" names the zip entries, which is why xzgd.shp is read after unpacking.
        byte[] zip = mvc.perform(get("/zbph/jhk_xzgdfw/exportShp.do").header("access_token", token).param("fileName", "xzgd")
                .param("filterParam", "Q_f_project_id_S_EQ=" + rel)).andExpect(header().string("Content-Type", "application/zip")).andReturn().getResponse().getContentAsByteArray();
        // Entries are copied flat into a new temp directory so the .shp sits beside its side files
        // when ShpUtils reads it by path.
        Path dir = Files.createTempDirectory("ex");
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                Files.copy(in, dir.resolve(e.getName()));
            }
        }
        // The "data" list holds one map per feature: its attribute columns plus a "wkt" geometry
        // string.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) ShpUtils.readShp2WKT(dir.resolve("xzgd.shp").toString()).get("data");
        assertThat(rows.get(0)).containsEntry("f_area", 1.5).containsEntry("wkt", "POLYGON ((114 30, 114.01 30.01, 114.01 30, 114 30))");
    }

    @Test
    void txtOrShpToProjectPlots() throws Exception {
        // The template's answer must keep the leading 38 in its x values, while the shapefile's x
        // values below have no such prefix.
        byte[] txt = Files.readAllBytes(Path.of("src/main/resources/template/坐标文件模板.txt"));
        mvc.perform(multipart("/baseFile/uploadTxtOrShpFile.do").file(new MockMultipartFile("fileData", "p.txt", null, txt)))
                .andExpect(jsonPath("$.data.spatialInfo.f_dh").value("38")).andExpect(jsonPath("$.data.dkzb[0].f_purpose").value("补充耕地"))
                .andExpect(jsonPath("$.data.dkzb[0].f_shap").value("POLYGON ((38520000 3380000, 38520100 3380000, 38520100 3380100, 38520000 3380100, 38520000 3380000))"));
        // The same shapefile set is zipped here, and the answer must show its second plot A2 and
        // the Gauss_Kruger projection type.
        mvc.perform(multipart("/baseFile/uploadTxtOrShpFile.do").file(new MockMultipartFile("fileData", "land.zip", null, UploadTest.zip(UploadTest.shapefile(true)))))
                .andExpect(jsonPath("$.data.dkzb[1].f_dikuai_no").value("A2")).andExpect(jsonPath("$.data.spatialInfo.f_tylx").value("Gauss_Kruger"))
                .andExpect(jsonPath("$.data.dkzb[0].f_shap").value("POLYGON ((520000 3380000, 520000 3380100, 520100 3380100, 520100 3380000, 520000 3380000))"));
        // Drops the last line when it starts with "J1,1,", the point that repeats the first,
        // leaving the ring open; the geometry error then comes back as the message.
        String open = new String(txt, StandardCharsets.UTF_8).replaceAll("J1,1,[^\\n]*\\n$", "");
        mvc.perform(multipart("/baseFile/uploadTxtOrShpFile.do").file(new MockMultipartFile("fileData", "o.txt", null, open.getBytes(StandardCharsets.UTF_8))))
                .andExpect(jsonPath("$.message").value("Points of LinearRing do not form a closed linestring"));
    }
}
