package com.garralin.stxf;

import static org.hamcrest.Matchers.closeTo;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garralin.onemap.stxf.utils.ShpUtils;
import com.jayway.jsonpath.JsonPath;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/** Coordinate and shape files, plain uploads: /upload. */
class UploadTest extends ApiTestBase {
    static final String PRJ_GK114 = "PROJCS[\"CGCS2000_3_Degree_GK_CM_114E\",GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\","
            + "DATUM[\"D_China_2000\",SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],"
            + "PROJECTION[\"Gauss_Kruger\"],PARAMETER[\"False_Easting\",500000.0],PARAMETER[\"False_Northing\",0.0],"
            + "PARAMETER[\"Central_Meridian\",114.0],PARAMETER[\"Scale_Factor\",1.0],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";
    String token;

    @BeforeEach
    void token() {
        token = localToken("u1", 3600_000);
    }

    /** land.shp with two plots in CGCS2000 zone 114E; answers the files by name */
    static Map<String, byte[]> shapefile(boolean withPrj) throws Exception {
        Path dir = Files.createTempDirectory("land");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] p : new String[][]{{"A1", "POLYGON ((520000 3380000, 520000 3380100, 520100 3380100, 520100 3380000, 520000 3380000))"},
                {"A2", "POLYGON ((520100 3380000, 520100 3380100, 520150 3380100, 520100 3380000))"}}) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DKBH", p[0]);
            row.put("DKMC", "地块" + p[0]);
            row.put("g", p[1]);
            rows.add(row);
        }
        ShpUtils.writeShp(dir.resolve("land.shp").toString(), rows, "g", withPrj ? PRJ_GK114 : null);
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Path f : Files.list(dir).sorted().toArray(Path[]::new)) {
            files.put(f.getFileName().toString(), Files.readAllBytes(f));
        }
        return files;
    }

    static byte[] zip(Map<String, byte[]> files) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry("land/" + f.getKey()));
                zip.write(f.getValue());
            }
        }
        return out.toByteArray();
    }

    /** a RAR 4 archive with the files stored uncompressed */
    static byte[] rar(Map<String, byte[]> files) {
        ByteBuffer b = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);
        b.put("Rar!\u001a\u0007\u0000".getBytes(StandardCharsets.ISO_8859_1));
        rarBlock(b, 0x73, 0, new byte[6]);
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            byte[] name = f.getKey().getBytes(StandardCharsets.UTF_8);
            CRC32 crc = new CRC32();
            crc.update(f.getValue());
            ByteBuffer h = ByteBuffer.allocate(25 + name.length).order(ByteOrder.LITTLE_ENDIAN).putInt(f.getValue().length)
                    .putInt(f.getValue().length).put((byte) 0).putInt((int) crc.getValue()).putInt(0x21).put((byte) 20).put((byte) 0x30)
                    .putShort((short) name.length).putInt(0x20).put(name);
            rarBlock(b, 0x74, 0x8000, h.array());
            b.put(f.getValue());
        }
        rarBlock(b, 0x7B, 0x4000, new byte[0]);
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    static void rarBlock(ByteBuffer b, int type, int flags, byte[] body) {
        ByteBuffer h = ByteBuffer.allocate(5 + body.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) type).putShort((short) flags)
                .putShort((short) (7 + body.length)).put(body);
        CRC32 crc = new CRC32();
        crc.update(h.array());
        b.putShort((short) crc.getValue()).put(h.array());
    }

    ResultActions upload(String url, String name, byte[] bytes) throws Exception {
        return mvc.perform(multipart(url).file(new MockMultipartFile("file", name, null, bytes)).header("access_token", token));
    }

    @Test
    void uploadDataReadsEachKindOfFile() throws Exception {
        byte[] txt = Files.readAllBytes(Path.of("src/main/resources/template/坐标文件模板.txt"));
        upload("/upload/uploadData.do", "plots.txt", txt).andExpect(jsonPath("$.data.data[0].地块号").value("1"))
                .andExpect(jsonPath("$.data.data[0].wkt").value(startsWith("POLYGON ((114.2084208")));
        String open = new String(txt, StandardCharsets.UTF_8).replaceAll("J1,1,[^\\n]*\\n$", "");
        upload("/upload/uploadData.do", "open.txt", open.getBytes(StandardCharsets.UTF_8))
                .andExpect(jsonPath("$.message").value("面状图形坐标有不封闭情况，请核实！"));

        Map<String, byte[]> shp = shapefile(true);
        upload("/upload/uploadData.do", "land.zip", zip(shp)).andExpect(jsonPath("$.data.fileName").value("land.shp"))
                .andExpect(jsonPath("$.data.data[1].DKMC").value("地块A2"))
                .andExpect(jsonPath("$.data.data[0].wkt").value(startsWith("POLYGON ((114.2084208")));
        upload("/upload/uploadData.do", "land.rar", rar(shp)).andExpect(jsonPath("$.data.count").value(2));
        upload("/upload/uploadData.do", "land.shp", shp.get("land.shp")).andExpect(jsonPath("$.data.data[0].wkt").value(startsWith("POLYGON ((520000 ")));
        upload("/upload/uploadData.do", "noprj.zip", zip(shapefile(false))).andExpect(jsonPath("$.message").value("压缩包中缺少空间定义 .prj文件！"));

        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            Sheet sheet = wb.createSheet();
            Object[][] cells = {{"地块号", "名称", "X", "Y"}, {"K1", "甲", 0, 0}, {"K1", "", 0, 10}, {"K1", "", 10, 10}, {"K1", "", 0, 0}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < 4; c++) {
                    if (cells[r][c] instanceof Integer) {
                        row.createCell(c).setCellValue((Integer) cells[r][c]);
                    } else {
                        row.createCell(c).setCellValue((String) cells[r][c]);
                    }
                }
            }
            wb.write(xlsx);
        }
        upload("/upload/uploadData.do", "plots.xlsx", xlsx.toByteArray()).andExpect(jsonPath("$.data.data[0].名称").value("甲"))
                .andExpect(jsonPath("$.data.data[0].wkt").value("POLYGON ((0 0, 0 10, 10 10, 0 0))"));
    }

    @Test
    void uploadShpAndGraphicAnalysis() throws Exception {
        Map<String, byte[]> shp = shapefile(true);
        mvc.perform(multipart("/upload/uploadShp.do").file(new MockMultipartFile("file", "land.dbf", null, shp.get("land.dbf")))
                        .file(new MockMultipartFile("file", "land.shp", null, shp.get("land.shp"))).header("access_token", token))
                .andExpect(jsonPath("$.data.properties[0].DKBH").value("A1")).andExpect(jsonPath("$.data.uuid").isString());
        mvc.perform(multipart("/upload/GraphicAnalysis.do").file(new MockMultipartFile("file", "land.zip", null, zip(shp)))
                        .param("type", "hm2").header("access_token", token))
                .andExpect(jsonPath("$.data.count").value(2)).andExpect(jsonPath("$.data.totalArea").value(1.25))
                .andExpect(jsonPath("$.data.items[1].valid").value(true)).andExpect(jsonPath("$.data.overlaps").isEmpty());
        ByteArrayOutputStream lonLat = new ByteArrayOutputStream();
        ShpUtils.writeShpZip(lonLat, "ll", List.of(Map.of("DKBH", "B1", "g", "POLYGON ((114.3 30.5, 114.301 30.5, 114.301 30.501, 114.3 30.501, 114.3 30.5))")),
                "g", ShpUtils.PRJ_CGCS2000);
        upload("/upload/GraphicAnalysis.do", "ll.zip", lonLat.toByteArray()).andExpect(jsonPath("$.data.totalArea").value(closeTo(10642.5, 1)));
        upload("/upload/GraphicAnalysis.do", "land.dbf", shp.get("land.dbf")).andExpect(jsonPath("$.message").value("不支持的文件类型：land.dbf"));
    }

    @Test
    void uploadOneAndItsUrls() throws Exception {
        String path = JsonPath.read(upload("/upload/uploadOne.do", "a.txt", "hello".getBytes()).andReturn().getResponse().getContentAsString(),
                "$.data.createPath");
        String url = JsonPath.read(mvc.perform(get("/upload/getUrl.do").param("path", path).header("access_token", token))
                .andReturn().getResponse().getContentAsString(), "$.data");
        mvc.perform(get(url.substring(url.indexOf("/resource/")))).andExpect(content().string("hello"));
        mvc.perform(post("/upload/getBatchUrl.do").header("access_token", token).contentType(MediaType.APPLICATION_JSON).content("{\"k\":\"/b/c.pdf\"}"))
                .andExpect(jsonPath("$.data.k").value(url.substring(0, url.indexOf("/resource/")) + "/resource/upload/b/c.pdf"));
    }
}
