/*
 * Shared project operations for every module service. They cover filtered and sorted queries
 * through FilterParamParser, neighbour lookup, in-memory totals and grouped statistics, Excel and
 * shapefile export, and save and delete. The entity class is resolved from the subclass's type
 * argument. It drives reflection over @Column fields for totals and export rows, and supplies the
 * table name for the metadata lookup. save fills in the number and creator data, then calls the
 * prepareSave hook before writing, which lets subclasses such as the workflow service apply their
 * own rules.
 */
package com.garralin.onemap.zbph.service.base;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.service.ModelGroupService;
import com.garralin.base.support.FilterParamParser;
import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.base.EnumStatType;
import com.garralin.onemap.zbph.constant.base.EnumXzqLevel;
import com.garralin.onemap.zbph.dao.base.BaseXmxxRepository;
import com.garralin.onemap.stxf.utils.ShpUtils;
import com.garralin.onemap.zbph.domain.base.BaseXmxx;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.servlet.http.HttpServletResponse;

import org.locationtech.jts.geom.Geometry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ClassUtils;

/**
 * 项目的查询、统计、导出与保存。filterParam/sortParam 见 FilterParamParser，字段可写属性名或列名（f_xx）
 */
public abstract class AbstractXmxxService<T extends BaseXmxx> {
    /** shapefile 导出行中图形的键 */
    public static final String SHP_GEOMETRY = "geometry";
    protected final BaseXmxxRepository<T> repository;
    /**
     * Resolved once from the subclass's generic type; used for new instances, sort and property
     * mapping, reflection and the table name.
     */
    protected final Class<T> entityClass;

    @Autowired
    protected LshService lshService;
    @Autowired
    protected ModelGroupService modelGroupService;
    @Autowired
    protected FileService fileService;

    @SuppressWarnings("unchecked")
    protected AbstractXmxxService(BaseXmxxRepository<T> repository) {
        this.repository = repository;
        // getUserClass unwraps a proxy subclass so the declared service class's type argument is
        // found.
        this.entityClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(ClassUtils.getUserClass(getClass()), AbstractXmxxService.class);
    }

    /** 本模块的一个空项目（取流水号类型、默认流程组等） */
    public T getDefault() {
        // Needs a public no-argument constructor; entity constructors may preset values such as
        // the process group.
        return ReflectUtil.newInstance(entityClass);
    }

    public T findById(String xmid) {
        // A null id becomes an empty string, so it ends in the same "not found" error instead of
        // being passed to the repository as null.
        return repository.findById(StrUtil.nullToEmpty(xmid)).orElseThrow(() -> new IllegalArgumentException("项目不存在：" + xmid));
    }

    public T findByXmbh(String xmbh) {
        // Takes the first match when several projects share an xmbh.
        T t = repository.findFirstByXmbh(xmbh);
        if (t == null) {
            throw new IllegalArgumentException("项目不存在：" + xmbh);
        }
        return t;
    }

    /** 排序：未给出时按创建时间倒序，项目 id 兜底，使翻页与上一个、下一个顺序稳定 */
    protected Sort sortOf(String sortParam) {
        Sort sort = FilterParamParser.toSort(sortParam, entityClass);
        // xmid is always appended as the last key. E.g. an empty sortParam sorts by cjsj
        // descending, then xmid ascending, so projects created at the same moment keep a fixed
        // order.
        return (sort.isSorted() ? sort : Sort.by(Sort.Order.desc("cjsj"))).and(Sort.by("xmid"));
    }

    public Page<T> findPageByFilter(String filterParam, String sortParam, String groupCode, Integer page, Integer rows) {
        // page and rows must not be null; page 1 is the first page.
        return repository.findAll(FilterParamParser.toSpecification(filterParam), PageRequest.of(page - 1, rows, sortOf(sortParam)));
    }

    public List<T> findByFilter(String filterParam) {
        return findByFilter(filterParam, "");
    }

    public List<T> findByFilter(String filterParam, String sortParam) {
        return repository.findAll(FilterParamParser.toSpecification(filterParam), sortOf(sortParam));
    }

    /** 按查询与排序条件，xmid 的上一个与下一个项目 id 及其位置 */
    public Map<String, Object> findPreCurNextIds(String filterParam, String sortParam, String xmid) {
        // Loads every matching id to find the position, so the cost grows with the size of the
        // filter result.
        List<String> ids = findByFilter(filterParam, sortParam).stream().map(BaseXmxx::getXmid).collect(Collectors.toList());
        // If xmid is absent, i is -1: pre, cur and next are null and index is 0. E.g. ids [a, b,
        // c] with xmid b give pre a, next c, index 2, total 3; with xmid c, next is null.
        int i = ids.indexOf(xmid);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("pre", i > 0 ? ids.get(i - 1) : null);
        map.put("cur", i >= 0 ? xmid : null);
        map.put("next", i >= 0 && i < ids.size() - 1 ? ids.get(i + 1) : null);
        map.put("index", i + 1);
        map.put("total", ids.size());
        return map;
    }

    /** 台账合计：项目数与各数值字段之和 */
    public Map<String, Object> queryTotal(String filterParam) {
        List<T> list = findByFilter(filterParam);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("count", list.size());
        for (Field f : ReflectUtil.getFields(entityClass)) {
            // Only numeric column fields are summed, keyed by property name; a field with no
            // non-null values sums to 0.0.
            if (Number.class.isAssignableFrom(f.getType()) && f.isAnnotationPresent(Column.class)) {
                map.put(f.getName(), statValue(list, f.getName(), EnumStatType.SUM));
            }
        }
        return map;
    }

    public List<Map<String, Object>> stat(String filterParam, Map<String, EnumStatType> statFields, String[] groupFields) {
        return stat(filterParam, null, statFields, groupFields);
    }

    /**
     * 分组统计：按 groupFields（有 xzqLevel 时先按该级行政区，xzqdm 截到该级并补 0）分组，
     * 每组给出各统计字段按其方式的结果；统计字段为空时给出该组项目数（键 count）
     */
    public List<Map<String, Object>> stat(String filterParam, EnumXzqLevel xzqLevel, Map<String, EnumStatType> statFields, String[] groupFields) {
        // Blank group fields are dropped.
        List<String> keys = Arrays.stream(groupFields).filter(StrUtil::isNotBlank).collect(Collectors.toList());
        if (xzqLevel != null) {
            // Any key that maps to xzqdm, by property or column name, is removed, and xzqdm is put
            // first so the region is the leading group key.
            keys.removeIf(k -> "xzqdm".equals(FilterParamParser.property(entityClass, k)));
            keys.add(0, "xzqdm");
        }
        // Each group key is the list of values in key order; LinkedHashMap keeps the groups in the
        // order their first project appears.
        Map<List<Object>, List<T>> groups = findByFilter(filterParam).stream().collect(Collectors.groupingBy(
                t -> keys.stream().map(k -> groupValue(t, k, xzqLevel)).collect(Collectors.toList()), LinkedHashMap::new, Collectors.toList()));
        List<Map<String, Object>> result = new ArrayList<>();
        groups.forEach((values, list) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < keys.size(); i++) {
                row.put(keys.get(i), values.get(i));
            }
            // A blank stat field becomes the key count and yields the group's size, whatever type
            // is given.
            statFields.forEach((field, type) -> row.put(StrUtil.blankToDefault(field, "count"), statValue(list, field, type)));
            result.add(row);
        });
        return result;
    }

    private Object groupValue(T t, String field, EnumXzqLevel level) {
        Object v = value(t, field);
        if (level != null && "xzqdm".equals(field) && v != null) {
            // Example with a level length of 4: 3301 is padded to 330100, cut to 3301 and padded
            // back to 330100. 33010212 is cut to 3301 and padded to its own 8 characters, giving
            // 33010000.
            String code = StrUtil.padAfter(v.toString(), 6, '0');
            return StrUtil.padAfter(code.substring(0, level.getLength()), code.length(), '0');
        }
        return v;
    }

    private Object statValue(List<T> list, String field, EnumStatType type) {
        if (StrUtil.isBlank(field)) {
            return list.size();
        }
        // Null values are skipped before counting or aggregating.
        List<Object> values = list.stream().map(t -> value(t, field)).filter(Objects::nonNull).collect(Collectors.toList());
        if (type == EnumStatType.COUNT) {
            return values.size();
        }
        // Values are parsed from their string form, so each must print as a number.
        DoubleSummaryStatistics s = values.stream().mapToDouble(v -> Double.parseDouble(v.toString())).summaryStatistics();
        if (s.getCount() == 0) {
            // With no non-null values, SUM gives 0.0 while AVG, MAX and MIN give null.
            return type == EnumStatType.SUM ? 0d : null;
        }
        switch (type) {
            case AVG: return s.getAverage();
            case MAX: return s.getMax();
            case MIN: return s.getMin();
            // SUM, and any type not listed, falls through to the sum.
            default: return s.getSum();
        }
    }

    protected Object value(T t, String field) {
        // The given name is mapped to the entity property before reading, so both name forms
        // resolve.
        return BeanUtil.getFieldValue(t, FilterParamParser.property(entityClass, field));
    }

    /** 一行导出数据：属性名与列名（f_xx）都可取到值 */
    protected Map<String, Object> toRow(T t) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Field f : ReflectUtil.getFields(entityClass)) {
            Column c = f.getAnnotation(Column.class);
            if (c != null) {
                Object v = ReflectUtil.getFieldValue(t, f);
                row.put(f.getName(), v);
                // Because each value is stored under two keys, decode later rewrites only the key
                // valueMap names, and the other copy keeps the raw code.
                row.put(c.name(), v);
            }
        }
        return row;
    }

    /** 新建时生成项目编号、记创建人；修改时保留编号与创建信息 */
    @Transactional
    public T save(T xmxx, SysUser user) {
        T old = null;
        // A blank id is cleared to null so the entity is saved as new. The region defaults to the
        // user's and must be set before the number is drawn, because lshService.next depends on
        // it.
        if (StrUtil.isBlank(xmxx.getXmid())) {
            xmxx.setXmid(null);
            xmxx.setXzqdm(StrUtil.blankToDefault(xmxx.getXzqdm(), user.getXzqdm()));
            xmxx.setXmbh(lshService.next(xmxx.getLshType(), xmxx.getXzqdm()));
            xmxx.setCjrid(user.getId());
            // Creator name prefers the alias and falls back to the username when the alias is
            // blank.
            xmxx.setCjr(StrUtil.blankToDefault(user.getAlisname(), user.getUsername()));
            xmxx.setCjsj(new Date());
        } else {
            // The stored row must exist; its number and creator fields override whatever the
            // client sent.
            old = findById(xmxx.getXmid());
            xmxx.setXmbh(old.getXmbh());
            xmxx.setCjrid(old.getCjrid());
            xmxx.setCjr(old.getCjr());
            xmxx.setCjsj(old.getCjsj());
        }
        // Runs after numbering and before gxsj and the write, with old null for new projects.
        prepareSave(old, xmxx);
        xmxx.setGxsj(new Date());
        return repository.save(xmxx);
    }

    /** 保存前按模块规则补全（old 为修改前的项目，新建时为 null） */
    protected void prepareSave(T old, T xmxx) {
    }

    @Transactional
    public void deleteById(String xmid) {
        // A missing id fails with "not found" rather than doing nothing.
        repository.delete(findById(xmid));
    }

    /** 台账字段：本表元数据中 groupCode 组的字段 */
    public List<ModelFields> findGroupFields(String groupCode) {
        // Metadata is keyed by the entity's @Table name, e.g. tb_zbph_zgck_xmxx for ZgckXmxx.
        return modelGroupService.findModelFields(entityClass.getAnnotation(Table.class).name(), groupCode);
    }

    /** 导出台账 .xlsx；列为 fieldMap（字段 -> 标题），未给出时为 groupCode 组的字段；valueMap 为各字段的 代码 -> 名称 */
    public void exportExcel(HttpServletResponse response, String fileName, String filterParam, String sortParam, String groupCode,
                            Map<String, Map> valueMap, String template, LinkedHashMap<String, String> fieldMap) {
        writeExcel(response, fileName, findByFilter(filterParam, sortParam), groupCode, valueMap, fieldMap);
    }

    protected void writeExcel(HttpServletResponse response, String fileName, List<T> list, String groupCode,
                              Map<String, Map> valueMap, LinkedHashMap<String, String> fieldMap) {
        Map<String, String> fields = fieldMap;
        // A non-empty fieldMap wins; otherwise titles come from the group's metadata fields in
        // their order.
        if (fields == null || fields.isEmpty()) {
            fields = new LinkedHashMap<>();
            for (ModelFields f : findGroupFields(groupCode)) {
                fields.put(f.getFieldName(), f.getTitle());
            }
        }
        // Every row is decoded with valueMap before it is written.
        List<Map<String, Object>> rows = list.stream().map(t -> decode(toRow(t), valueMap)).collect(Collectors.toList());
        try {
            // Titles and keys come from the same map, so each title lines up with its column.
            fileService.exportExcel(response, fileName, rows, fields.values().toArray(new String[0]), fields.keySet().toArray(new String[0]));
        } catch (IOException e) {
            // IOException is rethrown unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** 导出 shapefile（zip）：每个项目一个图形，属性为 groupCode 组的字段（未给出时为全部字段） */
    public void exportShp(HttpServletResponse response, String fileName, String filterParam, String sortParam, String groupCode, Map<String, Map> valueMap) {
        // A blank groupCode keeps every column; otherwise a field is kept if the group lists its
        // column or property name.
        List<String> fields = StrUtil.isBlank(groupCode) ? null
                : findGroupFields(groupCode).stream().map(ModelFields::getFieldName).collect(Collectors.toList());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (T t : findByFilter(filterParam, sortParam)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (Field f : ReflectUtil.getFields(entityClass)) {
                Column c = f.getAnnotation(Column.class);
                Object v = c == null ? null : ReflectUtil.getFieldValue(t, f);
                // Any Geometry column goes under the geometry key whether or not the group lists
                // it; if there are several, the last one wins.
                if (v instanceof Geometry) {
                    row.put(SHP_GEOMETRY, v);
                } else if (c != null && (fields == null || fields.contains(c.name()) || fields.contains(f.getName()))) {
                    row.put(c.name(), v);
                }
            }
            // shape(t) is called only when no geometry column was found; a null result adds no
            // geometry key.
            row.computeIfAbsent(SHP_GEOMETRY, k -> shape(t));
            rows.add(decode(row, valueMap));
        }
        writeShp(response, fileName, rows);
    }

    /** 项目没有自己的图形字段时，导出 shapefile 用的图形 */
    protected Geometry shape(T t) {
        return null;
    }

    /** rows 写成 name.zip（.shp .shx .dbf .prj .cpg，CGCS2000），图形在键 geometry 下 */
    public static void writeShp(HttpServletResponse response, String name, List<Map<String, Object>> rows) {
        try {
            response.setContentType("application/zip");
            // URLEncoder turns spaces into +, so they are replaced with %20 for the UTF-8
            // filename* header value.
            response.setHeader("Content-Disposition", "attachment;filename*=UTF-8''" + URLEncoder.encode(name + ".zip", StandardCharsets.UTF_8).replace("+", "%20"));
            ShpUtils.writeShpZip(response.getOutputStream(), name, rows, SHP_GEOMETRY, ShpUtils.PRJ_CGCS2000);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 按 valueMap（字段 -> {代码: 名称}）把代码换成名称 */
    private static Map<String, Object> decode(Map<String, Object> row, Map<String, Map> valueMap) {
        if (valueMap != null) {
            valueMap.forEach((field, names) -> {
                Object v = row.get(field);
                // Lookup uses the value's string form, e.g. a numeric 1 is looked up as "1";
                // values missing from the map stay as they are, and the row is changed in place.
                if (v != null && names != null && names.containsKey(v.toString())) {
                    row.put(field, names.get(v.toString()));
                }
            });
        }
        return row;
    }
}
