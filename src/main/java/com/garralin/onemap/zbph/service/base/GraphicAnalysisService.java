/*
 * Reads block geometries from an upload and measures them. readRows parses a coordinate text file,
 * a zipped shapefile or a boundary-point sheet into rows of WKT plus attributes, and the task
 * service reuses it for block files. analysis saves the upload, parses all shapes, and projects
 * longitude/latitude input to a Gauss-Krüger plane. It then reports each shape's area, perimeter,
 * point count and validity, along with pairwise overlaps, a total and the extent.
 */
package com.garralin.onemap.zbph.service.base;

import com.garralin.onemap.stxf.utils.FileUnZipRar;
import com.garralin.onemap.stxf.utils.ShpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.locationtech.jts.geom.CoordinateFilter;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.operation.valid.IsValidOp;
import org.locationtech.jts.operation.valid.TopologyValidationError;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 图形分析：读上传的坐标文件（.txt）、shp 压缩包（.zip）或界址点表（.xls/.xlsx），按文件中的平面坐标
 * （经纬度先投影到所在 3 度带的高斯-克吕格平面，以米计）给出每个图形的面积、周长、点数、是否有效（无效时的原因），
 * 图形之间的重叠，总面积与范围（文件中的坐标）。
 * type 为面积单位：mu 亩，hm2 公顷，其余平方米。
 */
@Service
public class GraphicAnalysisService {

    @Value("${project.uploadDir}")
    private String uploadDir;

    /** 读坐标文件（.txt）、shp 压缩包（.zip，解到同目录的 unzip 下）或界址点表（.xls/.xlsx）：每个图形一行，wkt 与属性 */
    public static List readRows(File saved) throws Exception {
        // The format is picked by extension alone, in any case; other extensions are rejected.
        String suffix = FilenameUtils.getExtension(saved.getName()).toLowerCase(Locale.ROOT);
        Map rtn;
        if ("txt".equals(suffix)) {
            rtn = ShpUtils.readTxt2WKTWithoutProj(saved);
        } else if ("zip".equals(suffix)) {
            // The archive is unpacked into an unzip folder beside the saved file, and the first
            // file that search returns is read.
            File unzip = new File(saved.getParentFile(), "unzip");
            FileUnZipRar.unZipFiles(saved.getPath(), unzip.getPath());
            String shp = FileUnZipRar.searchFirstFileBySuffix(unzip);
            if (shp == null) {
                throw new IllegalArgumentException("压缩包中没找到有效 .shp文件！");
            }
            rtn = ShpUtils.readShp2WKT2(shp, null);
        } else if ("xls".equals(suffix) || "xlsx".equals(suffix)) {
            rtn = ShpUtils.readExcel2Wkt(saved);
        } else {
            throw new IllegalArgumentException("不支持的文件类型：" + saved.getName());
        }
        // The readers report errors through a status field instead of throwing; FAILURE becomes an
        // IllegalArgumentException carrying their message.
        if ("FAILURE".equals(rtn.get("status"))) {
            throw new IllegalArgumentException(String.valueOf(rtn.get("message")));
        }
        return (List) rtn.get("data");
    }

    public Map<String, Object> analysis(MultipartFile file, String type) throws Exception {
        String name = FilenameUtils.getName(file.getOriginalFilename());
        // Each upload gets its own random folder under temp, so same-named files never collide.
        File dir = new File(uploadDir, "temp/" + UUID.randomUUID()).getAbsoluteFile();
        dir.mkdirs();
        File saved = new File(dir, name);
        file.transferTo(saved);
        List rows = readRows(saved);
        // Divisor from m² to the requested unit: a mu is 10000/15 ≈ 666.67 m², so 1333.33 m²
        // reports as 2 mu, and a hectare is 10000 m².
        double unit = "mu".equalsIgnoreCase(type) ? 10000.0 / 15 : "hm2".equalsIgnoreCase(type) ? 10000 : 1;
        WKTReader reader = new WKTReader();
        List<Geometry> geoms = new ArrayList<>();
        List<Map<String, Object>> items = new ArrayList<>();
        Envelope extent = new Envelope();
        List<Geometry> shapes = new ArrayList<>();
        // First pass: parse all shapes and grow the extent in file coordinates. A null entry is
        // kept for a row without WKT, so indexes stay aligned with rows.
        for (Object o : rows) {
            Object wkt = ((Map<String, Object>) o).get("wkt");
            Geometry g = wkt == null ? null : reader.read(wkt.toString());
            shapes.add(g);
            if (g != null) {
                extent.expandToInclude(g.getEnvelopeInternal());
            }
        }
        // 坐标都在经纬度范围内时为经纬度，先投影成米
        CoordinateTransform ct = extent.isNull() || extent.getMinX() < -180 || extent.getMaxX() > 180 || extent.getMinY() < -90
                || extent.getMaxY() > 90 ? null : gauss(extent.centre().x);
        double total = 0;
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = (Map<String, Object>) rows.get(i);
            // Second pass: one projection, centred on the whole extent, is applied to every shape.
            Geometry g = shapes.get(i) == null || ct == null ? shapes.get(i) : project(shapes.get(i), ct);
            geoms.add(g);
            Map<String, Object> item = new LinkedHashMap<>();
            // Items are numbered from 1 in file order; the same numbers are used in overlaps.
            item.put("index", items.size() + 1);
            // The geometry keys wkt and rings are left out of the reported properties.
            item.put("properties", row.entrySet().stream().filter(e -> !"wkt".equals(e.getKey()) && !"rings".equals(e.getKey()))
                    .collect(LinkedHashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()), Map::putAll));
            if (g != null) {
                TopologyValidationError err = new IsValidOp(g).getValidationError();
                // Only area is converted to the chosen unit; perimeter stays in coordinate units,
                // which are metres after projection.
                item.put("area", g.getArea() / unit);
                item.put("perimeter", g.getLength());
                item.put("points", g.getNumPoints());
                item.put("valid", err == null);
                item.put("error", err == null ? null : err.toString());
                // Rows without geometry get no measures and add nothing to the total.
                total += g.getArea() / unit;
            }
            items.add(item);
        }
        List<Map<String, Object>> overlaps = new ArrayList<>();
        for (int i = 0; i < geoms.size(); i++) {
            for (int j = i + 1; j < geoms.size(); j++) {
                Geometry a = geoms.get(i);
                Geometry b = geoms.get(j);
                // Pairs are compared once each, i before j. Only valid shapes whose intersection
                // has positive area count, so shapes that merely touch along an edge are not
                // listed.
                if (a != null && b != null && a.isValid() && b.isValid() && a.intersects(b) && a.intersection(b).getArea() > 0) {
                    Map<String, Object> ov = new LinkedHashMap<>();
                    ov.put("first", i + 1);
                    ov.put("second", j + 1);
                    ov.put("area", a.intersection(b).getArea() / unit);
                    overlaps.add(ov);
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("count", items.size());
        out.put("totalArea", total);
        // The label follows the divisor; any type other than mu or hm2 falls back to square
        // metres.
        out.put("unit", unit == 1 ? "平方米" : unit == 10000 ? "公顷" : "亩");
        // The extent is reported in the file's own coordinates, as [minX, minY, maxX, maxY].
        out.put("extent", extent.isNull() ? null : new double[]{extent.getMinX(), extent.getMinY(), extent.getMaxX(), extent.getMaxY()});
        out.put("items", items);
        out.put("overlaps", overlaps);
        return out;
    }

    /** CGCS2000 经纬度到中央经线离 lon 最近的 3 度带高斯-克吕格平面（米） */
    private static CoordinateTransform gauss(double lon) {
        CRSFactory f = new CRSFactory();
        return new CoordinateTransformFactory().createTransform(f.createFromParameters("src", "+proj=longlat +ellps=GRS80 +no_defs"),
                f.createFromParameters("dst", "+proj=tmerc +lat_0=0 +lon_0=" + Math.round(lon / 3) * 3
                        + " +k=1 +x_0=500000 +y_0=0 +ellps=GRS80 +units=m +no_defs"));
    }

    private static Geometry project(Geometry g, CoordinateTransform ct) {
        // Works on a copy, so the parsed shape is left untouched.
        Geometry p = g.copy();
        p.apply((CoordinateFilter) c -> {
            ProjCoordinate out = ct.transform(new ProjCoordinate(c.x, c.y), new ProjCoordinate());
            c.setX(out.x);
            c.setY(out.y);
        });
        // Clears the geometry's cached envelope after its coordinates are changed in place.
        p.geometryChanged();
        return p;
    }
}
