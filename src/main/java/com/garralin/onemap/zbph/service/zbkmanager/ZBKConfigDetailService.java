/*
 * Keeps indicator-library configuration items as a tree linked by parent code, with each root
 * standing for a configuration type. queryTree loads the matching items sorted by sort, then code,
 * and hangs each item under its parent. export flattens that tree back depth-first, so parents
 * come before children, which is the order the import needs. inputZbkPz reads spreadsheet rows
 * through FileService and checks each row against the repository: the parent chain must stay
 * inside the type, and sort must be an integer. It saves the rows in one transaction. Both
 * updateValue and the import save through stamp, so each save records who changed the item and
 * when.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.StrUtil;

import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKConfigDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKConfigDetail;
import com.garralin.onemap.zbph.dto.zbkmanager.ZbkPzDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 指标库配置：配置项按上级编号成树，树根为配置类型。可按 .xls/.xlsx 导入一个类型的配置项（列见 TITLES），导出为 .xlsx（或空模板），改单项的值
 */
@Service
public class ZBKConfigDetailService {
    /**
     * Import reads cells by these headers and export writes them in this order. Each title lines
     * up with the entity field at the same index in FIELDS, so the two arrays must keep the same
     * length and order.
     */
    public static final String[] TITLES = {"编号", "名称", "上级编号", "值", "排序", "备注"};
    private static final String[] FIELDS = {"code", "name", "pcode", "value", "sort", "bz"};

    @Autowired
    private ZBKConfigDetailRepository repository;
    @Autowired
    private FileService fileService;

    /** 合 filterParam 的配置项成树：上级不在其中的为树根，同级按排序、编号 */
    public List<ZBKConfigDetail> queryTree(String filter, SysUser user) {
        // This sort fixes the order of siblings: items are appended to roots and to children lists
        // in this order, so siblings end up ordered by sort, then code.
        List<ZBKConfigDetail> items = repository.findAll(FilterParamParser.toSpecification(filter), Sort.by("sort", "code"));
        // Collectors.toMap throws IllegalStateException when two items share a code, so a result
        // with duplicate codes fails here instead of building a tree.
        Map<String, ZBKConfigDetail> byCode = items.stream().collect(Collectors.toMap(ZBKConfigDetail::getCode, c -> c));
        List<ZBKConfigDetail> roots = new ArrayList<>();
        for (ZBKConfigDetail c : items) {
            // An item becomes a root when its parent code is null or names an item the filter left
            // out. A filtered subtree therefore still returns its top nodes.
            ZBKConfigDetail parent = c.getPcode() == null ? null : byCode.get(c.getPcode());
            (parent == null ? roots : parent.getChildren()).add(c);
        }
        return roots;
    }

    /** 配置类型（树根）：[{value 编号, name 名称}] */
    public List<Map<String, String>> queryDict() {
        return repository.findByPcodeIsNullOrderBySortAsc().stream().map(c -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("value", c.getCode());
            m.put("name", c.getName());
            return m;
        }).collect(Collectors.toList());
    }

    /**
     * 导入配置类型 type 的配置项：上级编号空的挂在类型之下，上级须已有或在文件中靠前；编号已有时 cover 为 true 则覆盖，否则跳过。
     * 有一行出错则全部不导入。答新增、覆盖、跳过的条数
     */
    @Transactional
    public Map<String, Integer> inputZbkPz(MultipartFile file, Boolean cover, String type, SysUser user) throws IOException {
        // nullToEmpty keeps a null type out of the query. The item found must have no parent, so
        // only a root, that is a configuration type, passes.
        ZBKConfigDetail root = repository.findFirstByCode(StrUtil.nullToEmpty(type));
        if (root == null || root.getPcode() != null) {
            throw new IllegalArgumentException("未知的配置类型：" + type);
        }
        // Each row maps header text to cell value; the cells are looked up below by the titles in
        // TITLES.
        List<Map<String, Object>> rows = fileService.readExcel(file.getInputStream(), file.getOriginalFilename());
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("added", 0);
        counts.put("covered", 0);
        counts.put("skipped", 0);
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> row = rows.get(i);
            String code = text(row, "编号");
            String name = text(row, "名称");
            // The header counts as row 1, so the first data row (i = 0) is reported as 第2行.
            String at = String.format("第%d行：", i + 2);
            if (code == null || name == null) {
                throw new IllegalArgumentException(at + "缺少编号或名称");
            }
            // The row whose code equals the type is the root itself and keeps no parent. Any other
            // row with a blank parent code hangs directly under the type. Example: for type T, row
            // A with a blank parent gets pcode T.
            String pcode = code.equals(type) ? null : StrUtil.blankToDefault(text(row, "上级编号"), type);
            // Walks from the new parent up to the root. Meeting the row's own code would make the
            // row its own ancestor, so that is rejected. Every ancestor must also exist and belong
            // to this type. Rows are saved as the loop goes, so a parent defined in the file must
            // appear above its child.
            for (String p = pcode; p != null; ) {
                if (p.equals(code)) {
                    throw new IllegalArgumentException(at + "上级编号不能是其自身或下级：" + pcode);
                }
                ZBKConfigDetail parent = repository.findFirstByCode(p);
                if (parent == null || !type.equals(parent.getType())) {
                    throw new IllegalArgumentException(at + "上级编号不在配置类型" + type + "中：" + p);
                }
                p = parent.getPcode();
            }
            // An existing code that belongs to another type is an error, not a skip, even when
            // cover is false.
            ZBKConfigDetail c = repository.findFirstByCode(code);
            if (c != null && !type.equals(c.getType())) {
                throw new IllegalArgumentException(at + "编号" + code + "属于配置类型" + c.getType());
            }
            Object sort = row.get("排序");
            // A blank sort is allowed and stored as null. A non-blank value that Convert cannot
            // turn into an int, such as "abc", rejects the row.
            if (StrUtil.isNotBlank(Objects.toString(sort, null)) && Convert.toInt(sort, null) == null) {
                throw new IllegalArgumentException(at + "排序不是整数：" + sort);
            }
            // A null cover counts as false. Skipped rows are still validated above, so a bad row
            // that would be skipped also stops the import.
            String key = c == null ? "added" : Boolean.TRUE.equals(cover) ? "covered" : "skipped";
            counts.merge(key, 1, Integer::sum);
            if ("skipped".equals(key)) {
                continue;
            }
            // Code and type are set only on new items. Covering rewrites name, parent, value, sort
            // and remark, but keeps the stored id, code and type.
            if (c == null) {
                c = new ZBKConfigDetail();
                c.setCode(code);
                c.setType(type);
            }
            c.setName(name);
            c.setPcode(pcode);
            c.setValue(text(row, "值"));
            c.setSort(Convert.toInt(sort, null));
            c.setBz(text(row, "备注"));
            // The errors above are runtime exceptions and the method runs in one transaction, so
            // an error on a later row rolls back the rows already saved here.
            repository.save(stamp(c, user));
        }
        return counts;
    }

    /** 导出 .xlsx（列同导入，上级在下级之前）：ids 给出时为这些项，否则为合 filterParam 的项；isTemp 为 true 时只有列名（导入模板） */
    public void export(HttpServletResponse response, String ids, String filter, String fileName, Boolean isTemp) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        // A template (isTemp true) exports no rows, only the header titles.
        if (!Boolean.TRUE.equals(isTemp)) {
            // When ids are given, the filter is ignored and the whole tree is walked, keeping only
            // items whose id is in the comma-separated list. Ids are compared as exact strings, so
            // a space after a comma stops a match.
            List<String> idList = StrUtil.isBlank(ids) ? null : Arrays.asList(ids.split(","));
            flatten(queryTree(StrUtil.isBlank(ids) ? filter : null, null), idList, rows);
        }
        fileService.exportExcel(response, StrUtil.blankToDefault(fileName, Boolean.TRUE.equals(isTemp) ? "指标库配置模板" : "指标库配置"), rows, TITLES, FIELDS);
    }

    /**
     * Visits depth-first, parent before children. Children are visited even when their parent is
     * not selected, so a selected child of an unselected item is still exported.
     */
    private static void flatten(List<ZBKConfigDetail> nodes, List<String> ids, List<Map<String, Object>> rows) {
        for (ZBKConfigDetail c : nodes) {
            if (ids == null || ids.contains(c.getId())) {
                rows.add(BeanUtil.beanToMap(c));
            }
            flatten(c.getChildren(), ids, rows);
        }
    }

    /** 改一项配置的值（按 id，未给出时按编号） */
    @Transactional
    public void updateValue(ZbkPzDTO dto, SysUser user) {
        // A non-blank id takes precedence over the code. nullToEmpty keeps a null code out of the
        // query, which then finds nothing and is reported as missing.
        ZBKConfigDetail c = StrUtil.isNotBlank(dto.getId()) ? repository.findById(dto.getId()).orElse(null) : repository.findFirstByCode(StrUtil.nullToEmpty(dto.getCode()));
        if (c == null) {
            throw new IllegalArgumentException("配置项不存在：" + StrUtil.blankToDefault(dto.getId(), dto.getCode()));
        }
        // Only the value changes; name, parent and sort stay as stored.
        c.setValue(dto.getValue());
        repository.save(stamp(c, user));
    }

    private static ZBKConfigDetail stamp(ZBKConfigDetail c, SysUser user) {
        // The changer is the user's alias, or the username when the alias is blank. With no user
        // the changer is null, but the time is still set.
        c.setGxr(user == null ? null : StrUtil.blankToDefault(user.getAlisname(), user.getUsername()));
        c.setGxsj(new Date());
        return c;
    }

    private static String text(Map<String, Object> row, String column) {
        // Cell values are turned to text and trimmed. A missing, null or blank cell gives null,
        // which is how the required columns are detected.
        return StrUtil.trimToNull(Objects.toString(row.get(column), null));
    }
}
