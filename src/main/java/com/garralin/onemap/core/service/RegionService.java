/*
 * Answers administrative region queries against one catalog version at a time, falling back to the
 * version named by a system setting. Flat region lists are linked into trees by code and parent
 * code. A code prefix derived from a region code selects every region beneath it. Point lookups,
 * WKT shapes parsed into JTS geometries, simplified province shapes and the chain of parents are
 * also served.
 */
package com.garralin.onemap.core.service;

import com.garralin.onemap.core.dao.RegionRepository;
import com.garralin.onemap.core.domain.Region;
import com.garralin.onemap.core.dto.RegionDTO;
import com.garralin.onemap.core.dto.RegionOriginResponse;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 行政区划查询。catalogId 为区划版本，为空时取系统参数 region-version 所指的当前版本
 */
@Service
public class RegionService {
    /** 简化省内区划图形的容差（度） */
    private static final double SIMPLIFY_TOLERANCE = 0.001;

    @Autowired
    private RegionRepository regionRepository;
    @Autowired
    private SysConfigService sysConfigService;

    private Integer version(Integer catalogId) {
        // A missing setting or a non-numeric value makes this throw.
        return catalogId != null ? catalogId : Integer.valueOf(sysConfigService.findOne("region-version").getValue());
    }

    /** 区划代码去掉末尾成对的 0，得到其下级共有的代码前缀：420100 -> 4201；全国 100000 之下为全部区划 */
    private static String prefix(String code) {
        // For the national code the prefix is empty, so the pattern becomes "%" and matches every
        // region. The loop stops at two characters, so 420000 gives 42 and is not cut further.
        String p = "100000".equals(code) ? "" : code;
        while (p.length() > 2 && p.endsWith("00")) {
            p = p.substring(0, p.length() - 2);
        }
        return p;
    }

    /** 按上级代码把区划挂成树，返回上级不在列表中的根 */
    private static List<Region> tree(List<Region> regions) {
        Map<String, Region> byCode = new HashMap<>();
        // Each region's children are reset first, so entities from an earlier call do not keep old
        // children. A repeated code replaces the earlier region in the map.
        regions.forEach(r -> {
            r.setChildren(new ArrayList<>());
            byCode.put(r.getCode(), r);
        });
        List<Region> roots = new ArrayList<>();
        for (Region r : regions) {
            // A region whose parent code is not in the list becomes a root. Siblings keep the
            // input order.
            Region parent = byCode.get(r.getPcode());
            if (parent == null) {
                roots.add(r);
            } else {
                parent.getChildren().add(r);
            }
        }
        return roots;
    }

    /** 挂成树后上级为 pCode 的区划（各带下级） */
    private static List<Region> subtree(List<Region> regions, String pCode) {
        // tree is called only to fill the children lists. Its roots are discarded, and the direct
        // children of pCode are picked from the whole list.
        tree(regions);
        return regions.stream().filter(r -> pCode.equals(r.getPcode())).collect(Collectors.toList());
    }

    public List<Region> queryRegionByPCode(String pCode, Integer catalogId) {
        return regionRepository.findByCatalogIdAndPcodeOrderByCode(version(catalogId), pCode);
    }

    /** 代码或上级代码匹配 pattern（如 42%、-1%）的区划 */
    public List<Region> queryAllRegionsByPcode(String pattern, Integer catalogId) {
        return regionRepository.findByCodeOrPcodeLike(version(catalogId), pattern);
    }

    public List<Region> queryRegionTreeByPCode(String pattern, Integer catalogId) {
        return tree(queryAllRegionsByPcode(pattern, catalogId));
    }

    public List<Region> queryRegionTreeLevel12(Integer catalogId) {
        return tree(regionRepository.findByCatalogIdAndLevelInOrderByCode(version(catalogId), List.of(1, 2)));
    }

    /** pCode 的下级区划树，到 maxLevel 级（1 全国、2 省、3 市、4 县）为止；pCode 为 -1 时从全国开始 */
    public List<Region> listAllRegionTree(String pCode, Integer maxLevel, Integer catalogId) {
        // Every region up to maxLevel is loaded and linked, then only pCode's direct children are
        // returned, each carrying its descendants.
        return subtree(regionRepository.findByCatalogIdAndLevelLessThanEqualOrderByCode(version(catalogId), maxLevel), pCode);
    }

    /** 区划本身及其各级下级组成的树 */
    public List<Region> querySsxTreeData(String code, Integer catalogId) {
        // For 420100 the pattern is 4201%, which matches the region itself and every code below
        // it. The region comes out as a root because its parent is not matched.
        return tree(regionRepository.findByCatalogIdAndCodeLikeOrderByCode(version(catalogId), prefix(code) + "%"));
    }

    /** 区划的各级下级组成的树（不含区划本身） */
    public List<Region> queryTreeData(String code, Integer catalogId) {
        // This uses the same pattern as querySsxTreeData, but subtree keeps only the regions whose
        // parent code equals code, which drops the region itself.
        return subtree(regionRepository.findByCatalogIdAndCodeLikeOrderByCode(version(catalogId), prefix(code) + "%"), code);
    }

    /** 当前版本中第 level 级、包含点 (x, y) 的区划 */
    public RegionOriginResponse queryRegionByGeom(double x, double y, int level) {
        RegionOriginResponse response = new RegionOriginResponse();
        Region region = regionRepository.findContaining(version(null), level, x, y);
        if (region == null) {
            // On no match the response is marked as failed with a message and carries a null
            // region.
            response.markFailure();
            response.setMessage("没有包含该点的" + level + "级行政区划");
        }
        response.setRegion(region);
        return response;
    }

    /** 某些级别的区划，q 不为空时按名称匹配（如 武%） */
    public List<Region> queryAllData(String q, List<Integer> levels, Integer catalogId) {
        return q == null ? regionRepository.findByCatalogIdAndLevelInOrderByCode(version(catalogId), levels)
                : regionRepository.findByCatalogIdAndLevelInAndNameLikeOrderByCode(version(catalogId), levels, q);
    }

    /** 代码匹配 pattern 的省（2 级） */
    public List<Region> queryProvinceByPCode(String pattern, Integer catalogId) {
        return queryProvinceByKeyWord(pattern, "%", catalogId);
    }

    public List<Region> queryProvinceByKeyWord(String pattern, String q, Integer catalogId) {
        return regionRepository.findByCatalogIdAndLevelAndCodeLikeAndNameLikeOrderByCode(version(catalogId), 2, pattern, q);
    }

    public Geometry queryShapeByCode(String code, Integer catalogId) throws ParseException {
        // A missing shape is reported as an illegal argument, not as a null geometry. Malformed
        // WKT raises the JTS ParseException.
        String wkt = regionRepository.findShapeText(version(catalogId), code);
        if (wkt == null) {
            throw new IllegalArgumentException("没有代码为" + code + "的行政区划图形");
        }
        return new WKTReader().read(wkt);
    }

    public Region queryRegionByCode(String code, Integer catalogId) {
        return regionRepository.findFirstByCatalogIdAndCode(version(catalogId), code);
    }

    /** 省及其下各级区划的简化图形 */
    public List<RegionDTO> queryAllSimpleShapeByProvince(String code) {
        // Each row's first four columns are cast in order to string, string, integer and string,
        // so the query's column order must match.
        return regionRepository.findSimpleShapes(version(null), prefix(code) + "%", SIMPLIFY_TOLERANCE).stream()
                .map(o -> new RegionDTO((String) o[0], (String) o[1], (Integer) o[2], (String) o[3])).collect(Collectors.toList());
    }

    public List<Region> queryByName(String name, Integer catalogId) {
        return regionRepository.findByCatalogIdAndNameContainingOrderByCode(version(catalogId), name);
    }

    /** 区划及其各级上级：县、市、省、全国 */
    public List<Region> queryRegionChainByCode(String code, Integer catalogId) {
        List<Region> chain = new ArrayList<>();
        Region region = queryRegionByCode(code, catalogId);
        // The walk goes up by parent code until a lookup finds nothing. It is capped at 10
        // entries, which also ends it if parent codes form a cycle.
        while (region != null && chain.size() < 10) {
            chain.add(region);
            region = queryRegionByCode(region.getPcode(), catalogId);
        }
        return chain;
    }
}
