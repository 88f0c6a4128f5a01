/*
 * Reads a shapefile's rows through ShpUtils. Each row is copied whole into geometries, and its
 * recognised attribute names are mapped onto coordinate-file keys for dkzb, one entry per row in
 * read order. The coordinate system details come from the .prj file beside the shapefile.
 */
package com.garralin.onemap.stxf.constant;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap.stxf.utils.ShpUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把项目地块 shapefile 读成与坐标文件相同的项目 JSON：spatialInfo（取自 .prj）、geometries（每个地块的属性与 wkt）、
 * dkzb（地块坐标行，字段名同坐标文件的 f_dikuai_no、f_pl_name、f_shap ...）。坐标照 shp 原样（平面坐标）。
 */
public class LandShpParser {

    /** dbf 字段（中文名或拼音缩写，不分大小写）-> 地块坐标字段 */
    private static final Map<String, String> FIELDS = new HashMap<>();

    static {
        // Each array lists the target key first, followed by its accepted dbf names. A name listed
        // under two keys would map to the later key.
        String[][] pairs = {{"f_dikuai_no", "地块号", "地块编号", "DKH", "DKBH"}, {"f_pl_name", "地块名称", "DKMC"},
                {"f_dikuai_area", "地块面积", "DKMJ"}, {"f_purpose", "用途", "地块用途", "YT", "DKYT"}, {"f_map_no", "图幅号", "TFH"},
                {"f_patchtype", "图斑类型", "TBLX"}, {"f_landtype", "地类", "DL", "DLBM"}, {"f_avggrade1", "平均质量等别", "PJZLDB"},
                {"f_avggrade2", "改造后平均质量等别", "GZHPJZLDB"}, {"f_shap", "wkt"}};
        for (String[] p : pairs) {
            for (int i = 1; i < p.length; i++) {
                // Names are stored upper-cased with Locale.ROOT, matching the lookup in parse, so
                // letter case does not matter whatever the default locale.
                FIELDS.put(p[i].toUpperCase(Locale.ROOT), p[0]);
            }
        }
    }

    public static JSONObject parse(String shpPath) throws IOException {
        // The data entry must be a list of attribute maps; anything else fails the cast during
        // iteration.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) ShpUtils.readShp2WKT2(shpPath, null).get("data");
        JSONArray geometries = new JSONArray();
        JSONArray dkzb = new JSONArray();
        for (Map<String, Object> row : rows) {
            geometries.add(new JSONObject(row));
            // The true flag keeps insertion order, so the keys follow the row's field order.
            JSONObject dk = new JSONObject(true);
            row.forEach((k, v) -> {
                // Fields without a match are left out of dkzb but kept in geometries.
                String key = FIELDS.get(k.toUpperCase(Locale.ROOT));
                if (key != null) {
                    dk.put(key, v);
                }
            });
            dkzb.add(dk);
        }
        JSONObject xmxx = new JSONObject(true);
        // The .prj path replaces the extension after the last dot, so a path without a dot makes
        // substring throw.
        xmxx.put("spatialInfo", spatialInfo(new File(shpPath.substring(0, shpPath.lastIndexOf('.')) + ".prj")));
        xmxx.put("geometries", geometries);
        xmxx.put("dkzb", dkzb);
        return xmxx;
    }

    /** .prj 中的坐标系名、投影与中央经线 */
    private static JSONObject spatialInfo(File prj) throws IOException {
        JSONObject info = new JSONObject(true);
        // Without a .prj file, the info object stays empty rather than null.
        if (prj.isFile()) {
            String wkt = new String(Files.readAllBytes(prj.toPath()), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("^\\s*(PROJCS|GEOGCS)\\[\"([^\"]*)\"").matcher(wkt);
            Matcher proj = Pattern.compile("PROJECTION\\[\"([^\"]*)\"").matcher(wkt);
            Matcher cm = Pattern.compile("PARAMETER\\[\"Central_Meridian\",\\s*([\\d.eE+-]+)", Pattern.CASE_INSENSITIVE).matcher(wkt);
            // Only the first match counts, and each value is null when its pattern does not match.
            info.put("f_zbx", name.find() ? name.group(2) : null);
            info.put("f_tylx", proj.find() ? proj.group(1) : null);
            info.put("f_zyjx", cm.find() ? cm.group(1) : null);
        }
        return info;
    }
}
