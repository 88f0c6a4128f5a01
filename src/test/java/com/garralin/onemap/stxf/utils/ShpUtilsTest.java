/*
 * Round-trips rows through ShpUtils' shapefile writer and reader. It then checks the
 * coordinate-text parser on one valid file and on four broken ones. Each test works in a fresh
 * temporary directory supplied by JUnit.
 */
package com.garralin.onemap.stxf.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.locationtech.jts.io.WKTReader;

/** The shapefile writer read back by the reader, and the coordinate file parser's rules. */
class ShpUtilsTest {
    @TempDir
    Path dir;

    /**
     * Header of a coordinate file: CGCS2000 in 3-degree bands, zone 38.
     */
    static final String HEAD = "[属性描述]\n坐标系=2000国家大地坐标系\n几度分带=3\n带号=38\n[地块坐标]\n";
    /**
     * One plot: an attribute line ending in @, followed by points with the northing before the
     * easting. The easting carries the zone prefix 38, and J1 repeats at the end to close a 100 by
     * 100 square.
     */
    static final String PLOT = "5,1.0,D1,地块一,面,H50,耕地,0103,@\nJ1,1,3380000,38520000\nJ2,1,3380000,38520100\n"
            + "J3,1,3380100,38520100\nJ4,1,3380100,38520000\nJ1,1,3380000,38520000\n";

    @Test
    void writtenShapefileReadsBackTheSameGeometryAndAttributes() throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        // A polygon with a hole and a two-part multipolygon cover both interior rings and multiple
        // parts.
        String[] wkts = {"POLYGON ((0 0, 0 10, 10 10, 10 0, 0 0), (2 2, 4 2, 4 4, 2 4, 2 2))",
                "MULTIPOLYGON (((20 0, 20 5, 25 5, 20 0)), ((30 0, 30 5, 35 5, 30 0)))"};
        for (int i = 0; i < 2; i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            // A Chinese field name checks that the .cpg encoding carries non-ASCII names through.
            row.put("名称", "地块" + i);
            row.put("NUM", i + 1);
            row.put("AREA", 1.5 * i);
            row.put("shape", wkts[i]);
            rows.add(row);
        }
        String shp = dir.resolve("out.shp").toString();
        ShpUtils.writeShp(shp, rows, "shape", ShpUtils.PRJ_CGCS2000);
        // Only the listed fields are required; other fields such as AREA are read back too.
        Map back = ShpUtils.readValidShp2WKT2(shp, dir.resolve("out.prj").toString(), dir.resolve("out.cpg").toString(), List.of("名称", "NUM"));
        List<Map<String, Object>> data = (List<Map<String, Object>>) back.get("data");
        assertThat(back.get("status")).isEqualTo("SUCCESS");
        WKTReader r = new WKTReader();
        for (int i = 0; i < 2; i++) {
            // equalsTopo compares the shapes regardless of the ring start point or vertex
            // direction the writer uses.
            assertThat(r.read((String) data.get(i).get("wkt")).equalsTopo(r.read(wkts[i]))).isTrue();
            // The int NUM comes back as a long, while AREA keeps its double value.
            assertThat(data.get(i)).containsEntry("名称", "地块" + i).containsEntry("NUM", (long) i + 1).containsEntry("AREA", 1.5 * i);
        }
        // A required field missing from the file gives a message in the result rather than an
        // exception, and null .prj and .cpg paths are accepted.
        assertThat(ShpUtils.readValidShp2WKT2(shp, null, null, List.of("DKBH")).get("message")).isEqualTo("shp文件缺少字段：DKBH");
    }

    @Test
    void coordinateFileRulesAndErrors() throws Exception {
        // The valid file is written in GBK, while the error cases use UTF-8.
        File ok = write("ok.txt", HEAD + PLOT, "GBK");
        Map plane = ShpUtils.readTxt2WKTWithoutProj(ok);
        List<Map<String, Object>> plots = (List<Map<String, Object>>) plane.get("data");
        // The WKT lists easting then northing, which swaps the file's order, and x keeps the zone
        // prefix.
        assertThat(plots.get(0)).containsEntry("地块号", "D1").containsEntry("用途", "耕地")
                .containsEntry("wkt", "POLYGON ((38520000 3380000, 38520100 3380000, 38520100 3380100, 38520000 3380100, 38520000 3380000))");
        String lonLat = (String) ((List<Map<String, Object>>) ShpUtils.readTxt2WKT(ok).get("data")).get(0).get("wkt");
        // readTxt2WKT projects to longitude and latitude. Zone 38 of the 3-degree bands has
        // central meridian 114°, and easting 520000 is 20000 m past the 500000 false easting, so
        // the longitude lands just east of 114.
        assertThat(lonLat).startsWith("POLYGON ((114.2084208");

        // Cutting the text before the last J1 drops the closing point, so JTS rejects the open
        // ring.
        assertThatThrownBy(() -> ShpUtils.readTxt2WKTWithoutProj(write("open.txt", HEAD + PLOT.substring(0, PLOT.lastIndexOf("J1")), "UTF-8")))
                .hasMessageContaining("LinearRing");
        // A coordinate line with no plot attribute line before it is rejected.
        assertThatThrownBy(() -> ShpUtils.readTxt2WKTWithoutProj(write("nohead.txt", HEAD + "J1,1,3380000,38520000\n", "UTF-8")))
                .hasMessageContaining("坐标行格式有误");
        // A file without the [地块坐标] section is rejected.
        assertThatThrownBy(() -> ShpUtils.readTxt2WKTWithoutProj(write("empty.txt", "[属性描述]\n坐标系=x\n", "UTF-8")))
                .hasMessageContaining("没有[地块坐标]");
        // With 带号 removed and ',385' turned into ',5', eastings such as 38520000 become 520000, so
        // neither the header nor the coordinates give a zone.
        assertThatThrownBy(() -> ShpUtils.readTxt2WKT(write("nozone.txt", HEAD.replace("带号=38\n", "") + PLOT.replace(",385", ",5"), "UTF-8")))
                .hasMessageContaining("缺少带号");
    }

    /**
     * Writes the text in the given charset into the temporary directory and returns the file.
     */
    private File write(String name, String text, String charset) throws Exception {
        return Files.write(dir.resolve(name), text.getBytes(Charset.forName(charset))).toFile();
    }
}
