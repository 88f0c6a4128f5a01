/*
 * Reads plot geometries from a text coordinate file, a shapefile set or an Excel sheet into JTS
 * geometries, and writes rows back out as a shapefile set or a zip of one. Readers parse
 * coordinates, group them into rings, assemble rings into polygons with polygon(), and hand rows
 * to result(), which swaps the geometry under GEOM for WKT text. Projected coordinates can be
 * converted to longitude/latitude through a proj4j transform built by gaussTransform or
 * prjTransform. The .shp, .shx and .dbf binary layouts are read and written directly with
 * ByteBuffer, switching byte order between fields as the shapefile layout requires.
 */
package com.garralin.onemap.stxf.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Lineal;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.Polygonal;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.operation.valid.IsValidOp;
import org.locationtech.jts.operation.valid.TopologyValidationError;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * 坐标文件与 shapefile 的读写。
 * 读出的结果为 Map：status（SUCCESS/FAILURE）、message、data（每个图形一行：属性 + wkt）、count。
 * 坐标文件（界址点 txt）：[属性描述] 段为 键=值；[地块坐标] 段每个地块一行以 @ 结尾的首行
 * （界址点数,地块面积,地块号,地块名称,图斑类型,图幅号,用途,地类[,平均质量等别,改造后平均质量等别],@），
 * 其后每行一个界址点（点号,圈号,X,Y；X 为北坐标，Y 为东坐标），同一圈号的点首尾相同成环，圈号 1 为外环。
 * shapefile 的 .shp/.shx/.dbf/.prj/.cpg 由本类自己读写。
 */
public class ShpUtils {

    /** CGCS2000 地理坐标系（EPSG:4490）的 .prj */
    public static final String PRJ_CGCS2000 = "GEOGCS[\"GCS_China_Geodetic_Coordinate_System_2000\",DATUM[\"D_China_2000\","
            + "SPHEROID[\"CGCS2000\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
    /** 坐标文件地块首行的字段，依次排列 */
    private static final String[] PLOT_KEYS = {"界址点数", "地块面积", "地块号", "地块名称", "图斑类型", "图幅号", "用途", "地类", "平均质量等别", "改造后平均质量等别"};
    /**
     * Temporary row key that carries the JTS geometry until result() replaces it with "wkt".
     */
    private static final String GEOM = "geometry";
    /**
     * Fallback charset whenever no charset is given and the bytes are not valid UTF-8.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * One shared factory with default precision, used for every geometry built here.
     */
    private static final GeometryFactory GF = new GeometryFactory();

    // ---------------------------------------------------------------- 坐标文件

    /** 读坐标文件，保留平面坐标（x 为东坐标 Y，y 为北坐标 X）；geoJsonMap 含 spatialInfo（属性描述）与 geometries（地块：首行字段、wkt、rings） */
    public static Map readTxt2WKTWithoutProj(File file) throws IOException {
        return txtResult(parseTxt(file, false));
    }

    /** 读坐标文件，按属性描述的坐标系（椭球）、几度分带与带号把高斯-克吕格平面坐标反算为经纬度 */
    public static Map readTxt2WKT(File file) throws IOException {
        return txtResult(parseTxt(file, true));
    }

    /**
     * result() runs on an empty list only to get the status keys; data is then replaced by the
     * plot JSON objects themselves, so these rows carry wkt and rings but keep no GEOM entry.
     */
    private static Map txtResult(JSONObject geo) {
        Map<String, Object> map = result(new ArrayList<>());
        map.put("geoJsonMap", geo);
        map.put("data", geo.getJSONArray("geometries"));
        map.put("count", geo.getJSONArray("geometries").size());
        return map;
    }

    /**
     * Line-by-line state machine: a "[" line sets the section, attribute lines fill info, a line
     * ending in "@" flushes the previous plot and starts a new one, and other coordinate lines add
     * points. The transform is built lazily from info, so the attribute section must come before
     * the coordinates for its 坐标系 and 带号 to be used.
     */
    private static JSONObject parseTxt(File file, boolean toLonLat) throws IOException {
        JSONObject info = new JSONObject(true);
        JSONArray geometries = new JSONArray();
        String section = "";
        JSONObject plot = null;
        Map<String, List<Coordinate>> rings = null;
        CoordinateTransform ct = null;
        // Splitting on \r?\n accepts both Windows and Unix line ends.
        for (String raw : decode(Files.readAllBytes(file.toPath()), null).split("\r?\n")) {
            // Removes a byte-order mark wherever it appears, so the first header still starts with
            // "[".
            String line = raw.replace("\uFEFF", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            // Sections are matched by substring, so "[属性描述]" and "[地块坐标]" both work; lines before
            // any header are ignored because section starts empty.
            if (line.startsWith("[")) {
                section = line;
            } else if (section.contains("属性")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    info.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            } else if (section.contains("坐标")) {
                // Splits on ASCII or full-width commas; the -1 limit keeps empty fields so
                // positions stay aligned.
                String[] f = line.split("[,，]", -1);
                if (line.endsWith("@")) {
                    if (plot != null) {
                        geometries.add(finishPlot(plot, rings));
                    }
                    plot = new JSONObject(true);
                    rings = new LinkedHashMap<>();
                    // The trailing "@" field is never stored: a first line with 8 values plus "@"
                    // splits into 9 fields and fills the first 8 keys, and the two grade keys
                    // appear only when 11 fields are present.
                    for (int i = 0; i < PLOT_KEYS.length && i < f.length - 1; i++) {
                        plot.put(PLOT_KEYS[i], f[i].trim());
                    }
                } else {
                    // A point before any plot line, or with fewer than four fields, is rejected.
                    if (plot == null || f.length < 4) {
                        throw new IllegalArgumentException("坐标行格式有误：" + line);
                    }
                    // Column 3 (east) becomes x and column 2 (north) becomes y:
                    // "1,1,3456789.12,39512345.67" gives Coordinate(39512345.67, 3456789.12).
                    Coordinate c = new Coordinate(Double.parseDouble(f[3].trim()), Double.parseDouble(f[2].trim()));
                    if (toLonLat) {
                        // Built once from the first point's easting and reused for every later
                        // point and plot.
                        ct = ct != null ? ct : gaussTransform(info, c.x);
                        c = apply(ct, c);
                    }
                    // Points are grouped by ring number in order of first appearance, which
                    // decides which ring polygon() treats as the shell.
                    rings.computeIfAbsent(f[1].trim(), k -> new ArrayList<>()).add(c);
                }
            }
        }
        // The last plot has no following "@" line to flush it, so it is added here.
        if (plot != null) {
            geometries.add(finishPlot(plot, rings));
        }
        if (geometries.isEmpty()) {
            throw new IllegalArgumentException("坐标文件中没有[地块坐标]");
        }
        JSONObject geo = new JSONObject(true);
        geo.put("spatialInfo", info);
        geo.put("geometries", geometries);
        return geo;
    }

    private static JSONObject finishPlot(JSONObject plot, Map<String, List<Coordinate>> rings) {
        // Reached only for a plot line with no point lines after it.
        if (rings.isEmpty()) {
            throw new IllegalArgumentException("地块没有界址点：" + plot.getString("地块号"));
        }
        List<LinearRing> list = new ArrayList<>();
        JSONArray ringsJson = new JSONArray();
        for (List<Coordinate> r : rings.values()) {
            // JTS rejects a ring that is not closed or has fewer than four points, so each ring in
            // the file must repeat its first point at the end.
            list.add(GF.createLinearRing(r.toArray(new Coordinate[0])));
            // rings keeps the raw pairs after any conversion, in the same order as the WKT rings.
            ringsJson.add(r.stream().map(c -> new double[]{c.x, c.y}).collect(Collectors.toList()));
        }
        plot.put("wkt", polygon(list, false).toText());
        plot.put("rings", ringsJson);
        return plot;
    }

    /**
     * 由环组成面。byOrientation 为 false（坐标文件）时第一个环为外环，落在已有外环内的为内环，其余为另一外环；
     * 为 true（shp）时顺时针为外环，逆时针为内环，归到包含它的外环。
     */
    private static Geometry polygon(List<LinearRing> rings, boolean byOrientation) {
        List<LinearRing> shells = new ArrayList<>();
        List<List<LinearRing>> holes = new ArrayList<>();
        for (LinearRing r : rings) {
            int owner = -1;
            // Without orientation the first ring always becomes a shell and later rings are tested
            // as holes; with orientation only counter-clockwise rings are tested, clockwise rings
            // always start a new shell.
            if (byOrientation ? Orientation.isCCW(r.getCoordinates()) : !shells.isEmpty()) {
                // Searches from the newest shell backwards, so a hole is attached to the most
                // recent shell that covers it.
                for (int i = shells.size() - 1; i >= 0 && owner < 0; i--) {
                    owner = GF.createPolygon(shells.get(i)).covers(r) ? i : -1;
                }
                // For shp a counter-clockwise ring covered by no shell still goes to the last
                // shell; if no shell exists yet, size()-1 is -1 and the ring becomes a shell
                // itself.
                owner = owner < 0 && byOrientation ? shells.size() - 1 : owner;
            }
            // For coordinate files an uncovered later ring becomes another shell, which turns the
            // result into a MultiPolygon.
            if (owner < 0) {
                shells.add(r);
                holes.add(new ArrayList<>());
            } else {
                holes.get(owner).add(r);
            }
        }
        Polygon[] ps = new Polygon[shells.size()];
        for (int i = 0; i < ps.length; i++) {
            ps[i] = GF.createPolygon(shells.get(i), holes.get(i).toArray(new LinearRing[0]));
        }
        // One shell gives a Polygon; no rings at all gives an empty MultiPolygon.
        return ps.length == 1 ? ps[0] : GF.createMultiPolygon(ps);
    }

    /** 高斯-克吕格反算：椭球取自坐标系名称，中央经线取自带号与分带（无带号时取自东坐标前的带号） */
    private static CoordinateTransform gaussTransform(JSONObject info, double easting) {
        String zbx = StringUtils.defaultString(info.getString("坐标系"));
        // The ellipsoid is chosen by substring of the 坐标系 text; anything not matching the first
        // two cases uses GRS80.
        String ellps = zbx.contains("54") || zbx.contains("北京") ? "+ellps=krass"
                : zbx.contains("80") || zbx.contains("西安") ? "+a=6378140 +b=6356755.288157528" : "+ellps=GRS80";
        // Only a 几度分带 whose digits are exactly "6" selects 6-degree zones; a missing or other
        // value means 3-degree.
        int width = "6".equals(StringUtils.getDigits(info.getString("几度分带"))) ? 6 : 3;
        String dh = StringUtils.getDigits(info.getString("带号"));
        // Without 带号 the zone is read from the easting's leading digits: 39512345.67 / 1e6 gives
        // zone 39.
        int zone = StringUtils.isNotEmpty(dh) ? Integer.parseInt(dh) : (int) (easting / 1e6);
        // Zone 0 happens when 带号 is absent and the easting has no zone prefix (below 1e6).
        if (zone <= 0) {
            throw new IllegalArgumentException("坐标文件缺少带号");
        }
        // When the easting carries the zone prefix, the false easting includes it: zone 39 gives
        // x_0 = 39500000; otherwise x_0 is 500000.
        double x0 = easting >= 1e6 ? zone * 1e6 + 500000 : 500000;
        // Central meridian is zone*3 for 3-degree zones and zone*6-3 for 6-degree zones: 3-degree
        // zone 39 and 6-degree zone 20 both give 117.
        return transform("+proj=tmerc +lat_0=0 +lon_0=" + (width == 3 ? zone * 3 : zone * 6 - 3) + " +k=1 +x_0=" + x0 + " +y_0=0 " + ellps, ellps);
    }

    /** .prj 为横轴墨卡托（高斯-克吕格）投影时反算为同一椭球上的经纬度；没有 .prj 或为地理坐标系时为 null（照原样） */
    private static CoordinateTransform prjTransform(String prjPath) throws IOException {
        // A missing or non-file .prj means coordinates are returned as stored.
        if (StringUtils.isBlank(prjPath) || !new File(prjPath).isFile()) {
            return null;
        }
        String wkt = new String(Files.readAllBytes(new File(prjPath).toPath()), StandardCharsets.UTF_8).trim();
        // Only projected WKT (starting with PROJCS) is converted; geographic .prj files return
        // null.
        if (!wkt.toUpperCase(Locale.ROOT).startsWith("PROJCS")) {
            return null;
        }
        // Takes the first SPHEROID in the WKT, reading its semi-major axis and inverse flattening.
        Matcher m = Pattern.compile("SPHEROID\\[\"[^\"]*\",\\s*([\\d.eE+-]+),\\s*([\\d.eE+-]+)", Pattern.CASE_INSENSITIVE).matcher(wkt);
        // A projected .prj without a readable spheroid, or using a projection other than
        // Gauss_Kruger or Transverse_Mercator, is rejected.
        if (!m.find() || !Pattern.compile("PROJECTION\\[\"(Gauss_Kruger|Transverse_Mercator)\"", Pattern.CASE_INSENSITIVE).matcher(wkt).find()) {
            throw new IllegalArgumentException("不支持的投影：" + wkt);
        }
        double a = Double.parseDouble(m.group(1));
        double rf = Double.parseDouble(m.group(2));
        // b = a*(1 - 1/rf); an inverse flattening of 0 is read as a sphere with b = a. For
        // a=6378137 and rf=298.257222101 this gives b ≈ 6356752.314.
        String ellps = "+a=" + a + " +b=" + (rf == 0 ? a : a * (1 - 1 / rf));
        // Parameters missing from the WKT fall back to 0 (origin latitude, central meridian, false
        // easting and northing) and 1 (scale factor).
        return transform("+proj=tmerc +lat_0=" + param(wkt, "Latitude_Of_Origin", "0") + " +lon_0=" + param(wkt, "Central_Meridian", "0")
                + " +k=" + param(wkt, "Scale_Factor", "1") + " +x_0=" + param(wkt, "False_Easting", "0")
                + " +y_0=" + param(wkt, "False_Northing", "0") + " " + ellps, ellps);
    }

    private static String param(String wkt, String name, String def) {
        // The name is placed into the pattern unescaped and matched case-insensitively; the first
        // matching PARAMETER wins.
        Matcher m = Pattern.compile("PARAMETER\\[\"" + name + "\",\\s*([\\d.eE+-]+)", Pattern.CASE_INSENSITIVE).matcher(wkt);
        return m.find() ? m.group(1) : def;
    }

    private static CoordinateTransform transform(String proj, String ellps) {
        CRSFactory f = new CRSFactory();
        // Source and target share the same ellipsoid string, so only the projection is inverted
        // and no datum shift is applied; output x is longitude and y latitude.
        return new CoordinateTransformFactory().createTransform(f.createFromParameters("src", proj + " +units=m +no_defs"),
                f.createFromParameters("dst", "+proj=longlat " + ellps + " +no_defs"));
    }

    /**
     * Only x and y are carried; any z value is dropped.
     */
    private static Coordinate apply(CoordinateTransform ct, Coordinate c) {
        ProjCoordinate out = new ProjCoordinate();
        ct.transform(new ProjCoordinate(c.x, c.y), out);
        return new Coordinate(out.x, out.y);
    }

    // ---------------------------------------------------------------- shapefile 读

    /** 只读 .dbf 属性（同名 .shp 旁） */
    public static List<Map<String, Object>> getNoGeoProperties(String shpPath) throws IOException {
        // Charset comes from the sibling .cpg if present, otherwise from UTF-8 detection; deleted
        // records, held as nulls, are removed.
        List<Map<String, Object>> rows = readDbf(sibling(shpPath, ".dbf"), charset(null, shpPath));
        rows.removeIf(r -> r == null);
        return rows;
    }

    /** 读 shp，旁边有同名 .prj 时按它反算经纬度 */
    public static Map readShp2WKT(String shpPath) throws IOException {
        // sibling() may return a path that does not exist; prjTransform then returns null and
        // coordinates stay as stored.
        return readShp2WKT2(shpPath, sibling(shpPath, ".prj").getPath());
    }

    public static Map readShp2WKT2(String shpPath, String prjPath) throws IOException {
        return result(readShp(shpPath, charset(null, shpPath), prjTransform(prjPath)));
    }

    /** 同 readShp2WKT2，另按 .cpg 取字符集，并校验：props 中的字段都要有、每个图形非空且有效 */
    public static Map readValidShp2WKT2(String shpPath, String prjPath, String cpgPath, List<String> props) throws IOException {
        List<Map<String, Object>> rows = readShp(shpPath, charset(cpgPath, shpPath), prjTransform(prjPath));
        // A file with no records (or only deleted ones) is reported as a failure rather than an
        // empty success.
        if (rows.isEmpty()) {
            return failure("shp文件中没有图形！");
        }
        if (props != null) {
            // Field presence is checked on the first row only, which carries every .dbf field when
            // the .dbf exists.
            List<String> missing = props.stream().filter(p -> !rows.get(0).containsKey(p)).collect(Collectors.toList());
            if (!missing.isEmpty()) {
                return failure("shp文件缺少字段：" + String.join(",", missing));
            }
        }
        // Stops at the first null or invalid geometry and reports its 1-based position among the
        // kept rows.
        for (int i = 0; i < rows.size(); i++) {
            Geometry g = (Geometry) rows.get(i).get(GEOM);
            TopologyValidationError err = g == null ? null : new IsValidOp(g).getValidationError();
            if (g == null || err != null) {
                return failure("第" + (i + 1) + "个图形" + (g == null ? "为空" : "无效：" + err) + "，请核实！");
            }
        }
        return result(rows);
    }

    /** 读 shp 与同名 .dbf：每条未删除的记录一行，属性之外 geometry 为 JTS 图形（ct 不为 null 时已反算） */
    static List<Map<String, Object>> readShp(String shpPath, Charset charset, CoordinateTransform ct) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(shpPath).toPath()));
        // A file shorter than the 100-byte header, or whose first big-endian int is not 9994, is
        // rejected.
        if (b.limit() < 100 || b.getInt(0) != 9994) {
            throw new IllegalArgumentException("不是有效的shp文件");
        }
        // Record n of the .dbf belongs to shape record n; with no .dbf every row holds only the
        // geometry.
        List<Map<String, Object>> attrs = readDbf(sibling(shpPath, ".dbf"), charset);
        List<Map<String, Object>> rows = new ArrayList<>();
        // Each record starts with an 8-byte header; the loop ends when fewer than 8 bytes remain.
        for (int pos = 100, n = 0; pos + 8 <= b.limit(); n++) {
            // The content length is stored big-endian in 16-bit words: 10 words means 20 content
            // bytes, so the next record starts at pos + 28.
            int len = b.order(ByteOrder.BIG_ENDIAN).getInt(pos + 4) * 2;
            // order() changes the shared buffer, so it must be set back to big-endian before each
            // header read, as the line above does.
            Geometry g = readShape(b.order(ByteOrder.LITTLE_ENDIAN), pos + 8, ct);
            pos += 8 + len;
            // A deleted .dbf record drops its shape too; shapes beyond the last .dbf record get a
            // row holding only the geometry.
            if (n < attrs.size() && attrs.get(n) == null) {
                continue;
            }
            Map<String, Object> row = n < attrs.size() ? attrs.get(n) : new LinkedHashMap<>();
            row.put(GEOM, g);
            rows.add(row);
        }
        return rows;
    }

    private static Geometry readShape(ByteBuffer b, int p, CoordinateTransform ct) {
        int type = b.getInt(p);
        // type % 10 folds the Z and M variants (e.g. 11, 13, 15, 18 and 21, 23, 25, 28) onto their
        // XY base; only x and y are read and types 30 and above are refused.
        int kind = type < 30 ? type % 10 : -1;
        // Type 0 is a null shape, kept as a row whose geometry is null.
        if (type == 0) {
            return null;
        } else if (kind == 1) {
            // Point x and y follow the 4-byte type directly.
            return GF.createPoint(points(b, p + 4, 1, ct)[0]);
        } else if (kind == 8) {
            // After the type and the 32-byte bounding box, the point count sits at p+36 and the
            // points at p+40.
            return GF.createMultiPointFromCoords(points(b, p + 40, b.getInt(p + 36), ct));
        } else if (kind != 3 && kind != 5) {
            throw new IllegalArgumentException("不支持的shp图形类型：" + type);
        }
        // Polyline and polygon records put the part count at p+36 and the point count at p+40,
        // then one start index per part.
        int parts = b.getInt(p + 36);
        int count = b.getInt(p + 40);
        // Points begin right after the part index array, 16 bytes each.
        int start = p + 44 + 4 * parts;
        List<Coordinate[]> list = new ArrayList<>();
        for (int i = 0; i < parts; i++) {
            int s = b.getInt(p + 44 + 4 * i);
            // A part runs from its start index to the next part's start, or to count for the last
            // part: parts=2, count=10, starts [0,5] give two 5-point parts.
            list.add(points(b, start + 16 * s, (i + 1 < parts ? b.getInt(p + 48 + 4 * i) : count) - s, ct));
        }
        if (kind == 3) {
            return list.size() == 1 ? GF.createLineString(list.get(0))
                    : GF.createMultiLineString(list.stream().map(GF::createLineString).toArray(org.locationtech.jts.geom.LineString[]::new));
        }
        // Shapefile rings are split into shells and holes by orientation, clockwise being the
        // shell.
        return polygon(list.stream().map(GF::createLinearRing).collect(Collectors.toList()), true);
    }

    private static Coordinate[] points(ByteBuffer b, int p, int n, CoordinateTransform ct) {
        Coordinate[] cs = new Coordinate[n];
        for (int i = 0; i < n; i++) {
            // Each point is two little-endian doubles, x then y.
            Coordinate c = new Coordinate(b.getDouble(p + 16 * i), b.getDouble(p + 16 * i + 8));
            cs[i] = ct == null ? c : apply(ct, c);
        }
        return cs;
    }

    /** 读 .dbf：每条记录一个 Map（字段名 -> 值），已删除的记录为 null；字符集为 null 时能按 UTF-8 解开就用 UTF-8，否则 GBK */
    private static List<Map<String, Object>> readDbf(File dbf, Charset charset) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        // A missing .dbf yields no attribute rows, which readShp treats as geometry-only records.
        if (!dbf.isFile()) {
            return rows;
        }
        byte[] a = Files.readAllBytes(dbf.toPath());
        ByteBuffer b = ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN);
        // Record count is at byte 4, header length at 8 and record length at 10; the shorts are
        // masked to read them as unsigned.
        int n = b.getInt(4);
        int headLen = b.getShort(8) & 0xFFFF;
        int recLen = b.getShort(10) & 0xFFFF;
        // Detection decodes everything from byte 32 on (field descriptors and records) and falls
        // back to GBK if any byte sequence is not valid UTF-8.
        Charset cs = charset != null ? charset : isUtf8(Arrays.copyOfRange(a, 32, a.length)) ? StandardCharsets.UTF_8 : GBK;
        List<Object[]> fields = new ArrayList<>();
        // Field descriptors are 32 bytes each and end at the 0x0D terminator or the declared
        // header length, whichever comes first.
        for (int p = 32; p + 32 <= headLen && a[p] != 0x0D; p += 32) {
            int end = p;
            // The field name occupies at most 11 bytes and ends at the first zero byte.
            while (end < p + 11 && a[end] != 0) {
                end++;
            }
            // Each field is stored as name, type char, length (byte 16) and decimal count (byte
            // 17).
            fields.add(new Object[]{new String(a, p, end - p, cs).trim(), (char) a[p + 11], a[p + 16] & 0xFF, a[p + 17] & 0xFF});
        }
        // Stops at the declared count, or earlier if the file is shorter than that many records.
        for (int r = 0, p = headLen; r < n && p + recLen <= a.length; r++, p += recLen) {
            // A leading '*' marks a deleted record; a null keeps the list index aligned with shape
            // record numbers.
            if (a[p] == '*') {
                rows.add(null);
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            // Fields start after the 1-byte deletion flag and follow in descriptor order.
            int q = p + 1;
            for (Object[] f : fields) {
                int len = (Integer) f[2];
                // Values are decoded by byte length, so a multi-byte character split at the field
                // edge decodes imperfectly.
                row.put((String) f[0], dbfValue((Character) f[1], new String(a, q, len, cs).trim(), (Integer) f[3]));
                q += len;
            }
            rows.add(row);
        }
        return rows;
    }

    private static Object dbfValue(char type, String s, int dec) {
        // Blank (all-space) values become null for every field type.
        if (s.isEmpty()) {
            return null;
        }
        try {
            switch (type) {
                case 'N':
                case 'F':
                    // Whole numbers without a decimal point become Long, anything else Double:
                    // "12" gives 12L and "12.50" gives 12.5; unparsable text gives null.
                    return dec == 0 && !s.contains(".") ? (Object) Long.valueOf(s) : (Object) Double.valueOf(s);
                case 'L':
                    // Only the first character counts: T, t, Y or y is true, F, f, N or n is
                    // false, anything else such as "?" is null.
                    return "TtYy".indexOf(s.charAt(0)) >= 0 ? Boolean.TRUE : "FfNn".indexOf(s.charAt(0)) >= 0 ? Boolean.FALSE : null;
                case 'D':
                    // An 8-character date in yyyyMMdd form is returned as yyyy-MM-dd text; other
                    // lengths are returned unchanged.
                    return s.length() == 8 ? s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6) : s;
                default:
                    return s;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isUtf8(byte[] bytes) {
        try {
            // A fresh decoder reports malformed input instead of replacing it, so any invalid
            // sequence returns false; an empty array counts as UTF-8.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    /** 文本：字符集为 null 时能按 UTF-8 解开就用 UTF-8，否则 GBK */
    static String decode(byte[] bytes, Charset charset) {
        return new String(bytes, charset != null ? charset : isUtf8(bytes) ? StandardCharsets.UTF_8 : GBK);
    }

    /** 字符集：给出的 .cpg，否则同名 .cpg，都没有时为 null */
    private static Charset charset(String cpgPath, String shpPath) throws IOException {
        // An explicit cpgPath takes priority over the sibling .cpg.
        File cpg = StringUtils.isNotBlank(cpgPath) ? new File(cpgPath) : sibling(shpPath, ".cpg");
        if (!cpg.isFile()) {
            return null;
        }
        String name = new String(Files.readAllBytes(cpg.toPath()), StandardCharsets.US_ASCII).trim();
        // The code page numbers 65001 and 936 are mapped to UTF-8 and GBK; any other text is
        // passed to Charset.forName, which throws an unchecked exception for unknown names.
        return "65001".equals(name) ? StandardCharsets.UTF_8 : "936".equals(name) ? GBK : Charset.forName(name);
    }

    /** 同名而扩展名不同的文件（扩展名大小写两种都找） */
    static File sibling(String path, String ext) {
        // The path must contain a dot, or substring throws; "a/b.SHP" with ".dbf" tries "a/b.dbf"
        // first.
        String base = path.substring(0, path.lastIndexOf('.'));
        File lower = new File(base + ext);
        // When neither case exists the upper-case path is returned anyway, so callers check isFile
        // themselves.
        return lower.exists() ? lower : new File(base + ext.toUpperCase(Locale.ROOT));
    }

    static Map<String, Object> result(List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            // Rows are changed in place: the geometry entry is removed and "wkt" added, null for
            // null shapes.
            Geometry g = (Geometry) row.remove(GEOM);
            row.put("wkt", g == null ? null : g.toText());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("status", "SUCCESS");
        map.put("data", rows);
        map.put("count", rows.size());
        return map;
    }

    /**
     * Failure maps carry only status and message, with no data or count keys.
     */
    private static Map<String, Object> failure(String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", "FAILURE");
        map.put("message", message);
        return map;
    }

    // ---------------------------------------------------------------- Excel

    /**
     * 读界址点 Excel（第一个工作表）：首行为列名，须有 地块号（或 地块编号）、X、Y 列，可有 圈号；
     * 同一地块同一圈号的点依次连成环（首尾须相同），X、Y 照原样作 x、y；其余列为地块属性，取该地块第一行。
     */
    public static Map readExcel2Wkt(File file) throws IOException {
        // Opens the file read-only with no password.
        try (Workbook wb = WorkbookFactory.create(file, null, true)) {
            Sheet sheet = wb.getSheetAt(0);
            DataFormatter fmt = new DataFormatter();
            // Column names come from the first physical row; a sheet with no such row leaves cols
            // empty and fails the column check below.
            Row head = sheet.getRow(sheet.getFirstRowNum());
            List<String> cols = new ArrayList<>();
            for (int i = 0; head != null && i < head.getLastCellNum(); i++) {
                cols.add(fmt.formatCellValue(head.getCell(i)).trim());
            }
            // Each required column accepts two header spellings, the first preferred.
            int no = cols.contains("地块号") ? cols.indexOf("地块号") : cols.indexOf("地块编号");
            int x = cols.contains("X") ? cols.indexOf("X") : cols.indexOf("X坐标");
            int y = cols.contains("Y") ? cols.indexOf("Y") : cols.indexOf("Y坐标");
            // The ring column is optional; without it every point of a plot goes to ring "1".
            int ring = cols.indexOf("圈号");
            if (no < 0 || x < 0 || y < 0) {
                return failure("Excel首行须有地块号、X、Y列！");
            }
            Map<String, Map<String, Object>> plots = new LinkedHashMap<>();
            Map<String, Map<String, List<Coordinate>>> rings = new LinkedHashMap<>();
            for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                // Rows with an empty plot key, including missing rows, are skipped.
                String key = row == null ? "" : fmt.formatCellValue(row.getCell(no)).trim();
                if (key.isEmpty()) {
                    continue;
                }
                // Attributes are taken only from the first row of each plot; later rows add points
                // only.
                plots.computeIfAbsent(key, k -> {
                    Map<String, Object> attrs = new LinkedHashMap<>();
                    for (int i = 0; i < cols.size(); i++) {
                        // Coordinate, ring and 点号 columns are left out of the attributes; the plot
                        // key column stays in.
                        if (i != x && i != y && i != ring && !"点号".equals(cols.get(i))) {
                            attrs.put(cols.get(i), fmt.formatCellValue(row.getCell(i)));
                        }
                    }
                    return attrs;
                });
                String rn = ring < 0 ? "1" : fmt.formatCellValue(row.getCell(ring)).trim();
                // X becomes x and Y becomes y as written, with no swap, unlike the coordinate
                // file; non-numeric text throws NumberFormatException.
                rings.computeIfAbsent(key, k -> new LinkedHashMap<>()).computeIfAbsent(rn, k -> new ArrayList<>())
                        .add(new Coordinate(Double.parseDouble(fmt.formatCellValue(row.getCell(x)).trim()),
                                Double.parseDouble(fmt.formatCellValue(row.getCell(y)).trim())));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            plots.forEach((key, attrs) -> {
                // The first ring of each plot is its shell; JTS requires each ring to be closed
                // with at least four points.
                attrs.put(GEOM, polygon(rings.get(key).values().stream().map(c -> GF.createLinearRing(c.toArray(new Coordinate[0])))
                        .collect(Collectors.toList()), false));
                rows.add(attrs);
            });
            return result(rows);
        }
    }

    // ---------------------------------------------------------------- shapefile 写

    /**
     * 写 shapefile（.shp .shx .dbf .prj .cpg）：rows 每行一个图形，geomKey 下为 JTS 图形或 WKT（可为空），
     * 其余键为属性，成 dbf 字段（数值 N、日期 D、布尔 L、其余 C；以 UTF-8 写，字段名截到 10 字节）。
     * 图形类型取第一个非空图形：点、多点、线、面；prj 为 null 时不写 .prj。
     */
    public static void writeShp(String shpPath, List<Map<String, Object>> rows, String geomKey, String prj) throws IOException {
        List<Geometry> geoms = new ArrayList<>();
        WKTReader reader = new WKTReader();
        for (Map<String, Object> row : rows) {
            Object g = row.get(geomKey);
            try {
                // A Geometry value is used as is, null or empty text gives a null shape, and other
                // values are parsed as WKT.
                geoms.add(g instanceof Geometry ? (Geometry) g : g == null || g.toString().isEmpty() ? null : reader.read(g.toString()));
            } catch (ParseException e) {
                throw new IllegalArgumentException("图形格式有误：" + g, e);
            }
        }
        Geometry first = geoms.stream().filter(g -> g != null).findFirst().orElse(null);
        // Shape type codes: Point 1, MultiPoint 8, any Lineal 3, and everything else 5 (polygon);
        // when every row is null the file type is 0.
        int type = first == null ? 0 : first instanceof Point ? 1 : first instanceof MultiPoint ? 8 : first instanceof Lineal ? 3 : 5;
        List<byte[]> recs = new ArrayList<>();
        // The file bounding box covers all non-null geometries and stays empty if there are none.
        Envelope env = new Envelope();
        for (Geometry g : geoms) {
            recs.add(shape(g, type));
            if (g != null) {
                env.expandToInclude(g.getEnvelopeInternal());
            }
        }
        // Total .shp size is the 100-byte header plus, for each record, 8 header bytes and its
        // content.
        int shpLen = 100 + recs.stream().mapToInt(r -> 8 + r.length).sum();
        ByteBuffer shp = shpHeader(shpLen, type, env);
        // The .shx holds the same 100-byte header followed by 8 bytes per record.
        ByteBuffer shx = shpHeader(100 + 8 * recs.size(), type, env);
        for (int i = 0; i < recs.size(); i++) {
            byte[] r = recs.get(i);
            // Each .shx entry is the record's offset and content length in 16-bit words: the first
            // record sits at byte 100, so offset 50.
            shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(r.length / 2);
            // Record numbers are 1-based; the record header is big-endian and the content bytes
            // are already little-endian.
            shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(r.length / 2).put(r);
        }
        String base = shpPath.substring(0, shpPath.lastIndexOf('.'));
        Files.write(new File(shpPath).toPath(), shp.array());
        Files.write(new File(base + ".shx").toPath(), shx.array());
        // The .dbf text is UTF-8, and the .cpg written next declares that.
        Files.write(new File(base + ".dbf").toPath(), dbf(rows, geomKey));
        Files.write(new File(base + ".cpg").toPath(), "UTF-8".getBytes(StandardCharsets.US_ASCII));
        if (prj != null) {
            Files.write(new File(base + ".prj").toPath(), prj.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 写成 name.shp 等文件后打成 zip 写到 out */
    public static void writeShpZip(OutputStream out, String name, List<Map<String, Object>> rows, String geomKey, String prj) throws IOException {
        // Files are built in a fresh temporary folder so only this call's files go into the zip.
        Path dir = Files.createTempDirectory("shp");
        try {
            writeShp(dir.resolve(name + ".shp").toString(), rows, geomKey, prj);
            // Entries are flat, named after the files only.
            ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8);
            for (File f : dir.toFile().listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                Files.copy(f.toPath(), zip);
                zip.closeEntry();
            }
            // finish() completes the zip without closing out, so the caller keeps ownership of the
            // stream.
            zip.finish();
        } finally {
            // The temporary folder is removed whether or not writing succeeded.
            org.apache.commons.io.FileUtils.deleteQuietly(dir.toFile());
        }
    }

    private static ByteBuffer shpHeader(int len, int type, Envelope env) {
        // The buffer is sized for the whole file, and unused header bytes stay zero.
        ByteBuffer b = ByteBuffer.allocate(len).order(ByteOrder.BIG_ENDIAN).putInt(9994);
        b.position(24);
        // File length in words is big-endian at byte 24, while version 1000 and shape type are
        // little-endian.
        b.putInt(len / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(type);
        // With no geometries the bounding box bytes stay zero.
        if (!env.isNull()) {
            b.putDouble(env.getMinX()).putDouble(env.getMinY()).putDouble(env.getMaxX()).putDouble(env.getMaxY());
        }
        // Records are appended from byte 100 onward.
        b.position(100);
        return b;
    }

    private static byte[] shape(Geometry g, int type) {
        if (g == null) {
            // Four zero bytes form a null-shape record (type 0).
            return new byte[4];
        }
        // Every geometry must match the type chosen from the first non-null one, or writing stops.
        boolean fits = type == 1 ? g instanceof Point : type == 8 ? g instanceof MultiPoint : type == 3 ? g instanceof Lineal : g instanceof Polygonal;
        if (!fits) {
            throw new IllegalArgumentException("图形类型不一致：" + g.getGeometryType());
        }
        List<Coordinate[]> parts = new ArrayList<>();
        // A point or multipoint is written as one list of all its coordinates.
        if (type == 1 || type == 8) {
            parts.add(g.getCoordinates());
        } else {
            // norm() gives a normalized copy in which shells run clockwise and holes
            // counter-clockwise, matching the orientation readShape expects.
            Geometry n = type == 5 ? g.norm() : g;
            for (int i = 0; i < n.getNumGeometries(); i++) {
                Geometry part = n.getGeometryN(i);
                if (part instanceof Polygon) {
                    Polygon p = (Polygon) part;
                    parts.add(p.getExteriorRing().getCoordinates());
                    for (int h = 0; h < p.getNumInteriorRing(); h++) {
                        parts.add(p.getInteriorRingN(h).getCoordinates());
                    }
                } else {
                    parts.add(part.getCoordinates());
                }
            }
        }
        int count = parts.stream().mapToInt(p -> p.length).sum();
        // Header size: Point 4 bytes; MultiPoint 40 (type, box, count); PolyLine and Polygon 44
        // plus 4 per part. A polygon with a 5-point shell and 4-point hole has head 52 and 196
        // bytes in all.
        int head = type == 1 ? 4 : type == 8 ? 40 : 44 + 4 * parts.size();
        ByteBuffer b = ByteBuffer.allocate(head + 16 * count).order(ByteOrder.LITTLE_ENDIAN).putInt(type);
        if (type != 1) {
            Envelope e = g.getEnvelopeInternal();
            b.putDouble(e.getMinX()).putDouble(e.getMinY()).putDouble(e.getMaxX()).putDouble(e.getMaxY());
            if (type != 8) {
                b.putInt(parts.size());
            }
            b.putInt(count);
            // Part start indices are running totals of earlier part lengths: parts of 5 and 4
            // points give starts 0 and 5.
            for (int i = 0, s = 0; type != 8 && i < parts.size(); s += parts.get(i).length, i++) {
                b.putInt(s);
            }
        }
        for (Coordinate[] part : parts) {
            for (Coordinate c : part) {
                b.putDouble(c.x).putDouble(c.y);
            }
        }
        return b.array();
    }

    private static byte[] dbf(List<Map<String, Object>> rows, String geomKey) {
        Set<String> keys = new LinkedHashSet<>();
        rows.forEach(r -> keys.addAll(r.keySet()));
        // Columns are the union of keys across all rows in first-seen order, without the geometry
        // key.
        keys.remove(geomKey);
        List<Object[]> fields = new ArrayList<>();
        Set<String> names = new LinkedHashSet<>();
        for (String key : keys) {
            List<Object> vals = rows.stream().map(r -> r.get(key)).filter(v -> v != null).collect(Collectors.toList());
            // A column is N, D or L only when all of its non-null values are of that kind; mixed
            // or all-null columns are C.
            char type = !vals.isEmpty() && vals.stream().allMatch(v -> v instanceof Number) ? 'N'
                    : !vals.isEmpty() && vals.stream().allMatch(v -> v instanceof Date) ? 'D'
                    : !vals.isEmpty() && vals.stream().allMatch(v -> v instanceof Boolean) ? 'L' : 'C';
            // Integral means every value is an integer type or a BigDecimal with no fractional
            // part; Double and Float always count as non-integral.
            boolean integral = vals.stream().allMatch(v -> v instanceof Integer || v instanceof Long || v instanceof Short
                    || v instanceof BigInteger || v instanceof BigDecimal && ((BigDecimal) v).stripTrailingZeros().scale() <= 0);
            // Numbers take 18 bytes (integral) or 24 with 8 decimals; C width is the longest UTF-8
            // value, capped at 254 and at least 1.
            int len = type == 'N' ? (integral ? 18 : 24) : type == 'D' ? 8 : type == 'L' ? 1
                    : Math.max(1, vals.stream().mapToInt(v -> fit(v.toString(), 254).length).max().orElse(1));
            // Names are cut to 10 UTF-8 bytes without splitting a character.
            String name = new String(fit(key, 10), StandardCharsets.UTF_8);
            // Clashing names get a numeric suffix on a shortened base: "population_a" and
            // "population_b" both cut to "population", so the second becomes "populatio1".
            for (int i = 1; !names.add(name); i++) {
                name = new String(fit(key, 10 - String.valueOf(i).length()), StandardCharsets.UTF_8) + i;
            }
            fields.add(new Object[]{key, name, type, len, type == 'N' && !integral ? 8 : 0});
        }
        // 32-byte file header, 32 bytes per field descriptor, plus the 0x0D terminator.
        int headLen = 33 + 32 * fields.size();
        int recLen = 1 + fields.stream().mapToInt(f -> (Integer) f[3]).sum();
        // One extra byte for the 0x1A end-of-file marker.
        ByteBuffer b = ByteBuffer.allocate(headLen + recLen * rows.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
        Date now = new Date();
        // Version byte 3, then last-update year as years since 1900 (Date.getYear), month and day,
        // followed by record count, header length and record length.
        b.put((byte) 3).put((byte) (now.getYear())).put((byte) (now.getMonth() + 1)).put((byte) now.getDate())
                .putInt(rows.size()).putShort((short) headLen).putShort((short) recLen);
        b.position(32);
        for (Object[] f : fields) {
            // Descriptor layout: name from byte 0 (zero-padded, since the buffer starts zeroed),
            // type at 11, length at 16, decimal count at 17.
            int p = b.position();
            b.put(((String) f[1]).getBytes(StandardCharsets.UTF_8));
            b.position(p + 11);
            b.put((byte) (char) (Character) f[2]);
            b.position(p + 16);
            b.put((byte) (int) (Integer) f[3]).put((byte) (int) (Integer) f[4]);
            b.position(p + 32);
        }
        b.put((byte) 0x0D);
        for (Map<String, Object> row : rows) {
            // A space in the deletion flag marks the record as live.
            b.put((byte) ' ');
            for (Object[] f : fields) {
                Object v = row.get(f[0]);
                int len = (Integer) f[3];
                char type = (Character) f[2];
                // Dates are written as yyyyMMdd in the JVM's default zone, booleans as T or F,
                // integral numbers truncated to an integer, and other numbers as %.8f with a "."
                // decimal point: 3.5 becomes "3.50000000".
                String s = v == null ? "" : type == 'D' ? new SimpleDateFormat("yyyyMMdd").format((Date) v) : type == 'L' ? ((Boolean) v ? "T" : "F")
                        : type == 'N' ? ((Integer) f[4] == 0 ? new BigDecimal(v.toString()).toBigInteger().toString()
                        : String.format(Locale.ROOT, "%.8f", ((Number) v).doubleValue())) : v.toString();
                // Values longer than the field are cut to its byte length at a character boundary.
                byte[] bytes = fit(s, len);
                byte[] cell = new byte[len];
                Arrays.fill(cell, (byte) ' ');
                // Numbers are right-aligned and everything else left-aligned, padded with spaces.
                System.arraycopy(bytes, 0, cell, type == 'N' ? len - bytes.length : 0, bytes.length);
                b.put(cell);
            }
        }
        b.put((byte) 0x1A);
        return b.array();
    }

    /** UTF-8 字节，超长时在字符边界截断 */
    private static byte[] fit(String s, int max) {
        // A string that already fits is returned whole.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length <= max) {
            return b;
        }
        int n = max;
        // Steps back over UTF-8 continuation bytes (10xxxxxx) so the cut falls before a
        // character's lead byte: "地块" is 6 bytes, and max 4 backs up to 3, keeping one character.
        while (n > 0 && (b[n] & 0xC0) == 0x80) {
            n--;
        }
        return Arrays.copyOf(b, n);
    }
}
