/*
 * Gives generic CRUD, paging, counting and export over the one model table named at construction,
 * passing every query to ModelManageService looked up from the Spring context. Filter strings go
 * through ModelManageService.requestFilter, and sort strings go through sort(), which substitutes
 * descending f_id when none is given. The Excel and shapefile exports share rows(), which fetches
 * all matching rows and swaps coded values for display names before writing to the servlet
 * response.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.service.ModelGroupService;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.onemap.biz.service.file.FileService;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.stxf.utils.ShpUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;

import cn.hutool.extra.spring.SpringUtil;

/**
 * 一张模型表的通用实体服务（/zbph/{serviceName}），以 new 创建，服务取自 SpringUtil。
 * filterParam 只收 Q_列_类型_操作=值 格式（带参数的条件），sortParam 只收 SORT_列_ASC|DESC，无排序时按 f_id 倒序。
 */
public class EntityServiceUtil {
    /**
     * Returned by sort() whenever sortParam is blank.
     */
    private static final String DEFAULT_SORT = "SORT_f_id_DESC";

    private final String tableName;
    /**
     * Resolved through SpringUtil when the instance is constructed, so instances can only be
     * created once the Spring context is up.
     */
    private final ModelManageService modelManageService = SpringUtil.getBean(ModelManageService.class);

    public EntityServiceUtil(String tableName) {
        this.tableName = tableName;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Page<HashMap> findPageByFilter(String filterParam, String sortParam, String groupCode, Integer page, Integer rows) {
        // findPageList takes the page size before the page number, the reverse of this method's
        // parameters; the raw cast retypes the result as Page<HashMap>.
        return (Page) modelManageService.findPageList(tableName, groupCode, filter(filterParam), sort(sortParam), rows, page);
    }

    /** 符合条件的全部行 */
    public List<Map<String, Object>> findByFilter(String filterParam, String sortParam, String groupCode) {
        // Null size and page arguments make findListPage return the whole filtered list unpaged;
        // the exports rely on this through rows().
        return modelManageService.findListPage(tableName, groupCode, filter(filterParam), sort(sortParam), null, null);
    }

    public List<ModelFields> findGroupFields(String groupCode) {
        // ModelGroupService is looked up on each call rather than held in a field.
        return SpringUtil.getBean(ModelGroupService.class).findModelFields(tableName, groupCode);
    }

    /** 有 f_id 且行已在时改写，否则以当前用户新增 */
    @SuppressWarnings("unchecked")
    public void saveOrUpdate(HashMap entity, SysUser user) {
        Object id = entity.get("f_id");
        // An update happens only when f_id is non-blank and findById finds the row. A blank id, or
        // an id whose row no longer exists, falls through to an insert.
        if (id != null && StringUtils.isNotBlank(id.toString()) && findById(id.toString()) != null) {
            modelManageService.updateModel(entity, tableName);
        } else {
            // user is dereferenced only on this insert branch, so it must be non-null when the
            // entity is new.
            modelManageService.saveModel(entity, tableName, user.getId(), true);
        }
    }

    public void deleteById(String id) {
        modelManageService.delObjectById(tableName, id);
    }

    public Map findById(String id) {
        return modelManageService.findObject(tableName, id, null);
    }

    /** 符合条件的行导出为 .xlsx，列为字段组的字段 */
    public void exportExcel(HttpServletResponse response, String fileName, String filterParam, String sortParam, String groupCode,
                            Map<String, Map> fieldMap, String template) {
        // The pair from getFieldsTitle is unpacked into the two header arrays that
        // FileService.exportExcel takes, key first and value second.
        AbstractMap.SimpleEntry<String[], String[]> titles = modelManageService.getFieldsTitle(tableName, groupCode);
        try {
            SpringUtil.getBean(FileService.class).exportExcel(response, fileName,
                    rows(filterParam, sortParam, groupCode, fieldMap), titles.getKey(), titles.getValue());
        } catch (IOException e) {
            // The IOException is wrapped unchecked so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** 符合条件的行（图形为 WKT）导出为 shapefile */
    public void exportShp(HttpServletResponse response, String fileName, String filterParam, String sortParam, String groupCode,
                          Map<String, Map> fieldMap) {
        // Uses the same code-to-name replacement as the Excel export before the rows are written
        // as features.
        writeShp(response, fileName, rows(filterParam, sortParam, groupCode, fieldMap));
    }

    /** 符合条件的行数 */
    public Long queryTotal(String filterParam) {
        // Only the filter matters for a count, so no sort is built.
        return modelManageService.countList(tableName, filter(filterParam));
    }

    /** 有序结果中 xmid 的前后行：{pre, cur, next, index, total} */
    public Map<String, Object> findPreCurNextIds(String filterParam, String sortParam, String xmid) {
        return modelManageService.findPreCurNextIds(tableName, filter(filterParam), sort(sortParam), xmid);
    }

    /** 行写成 shapefile（CGCS2000 经纬度）打成 fileName.zip：第一个图形字段为图形，其余图形字段不导出 */
    private void writeShp(HttpServletResponse response, String fileName, List<Map<String, Object>> rows) {
        // Geometry columns are the model fields whose type is "geometry", compared
        // case-insensitively, in the order fieldMap(...).values() yields them; that order decides
        // which column counts as first.
        List<String> geoms = modelManageService.fieldMap(tableName).values().stream()
                .filter(f -> "geometry".equalsIgnoreCase(f.getType())).map(ModelFields::getFieldName).collect(Collectors.toList());
        // A table without a geometry column cannot become a shapefile, so it is rejected before
        // any response header is set.
        if (geoms.isEmpty()) {
            throw new IllegalArgumentException(tableName + " 没有图形字段");
        }
        // Rows are changed in place. Every geometry column after the first is removed so each
        // feature carries one geometry; with a single geometry column, subList(1, 1) is empty and
        // nothing is removed.
        rows.forEach(row -> geoms.subList(1, geoms.size()).forEach(row::remove));
        try {
            response.setContentType("application/zip");
            // URL-encoding keeps non-ASCII names intact in the header. URLEncoder turns a space
            // into +, e.g. "a b" gives "a+b.zip".
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName + ".zip", "UTF-8"));
            // The headers above must be set before the output stream is written, or they no longer
            // reach the client.
            ShpUtils.writeShpZip(response.getOutputStream(), fileName, rows, geoms.get(0), ShpUtils.PRJ_CGCS2000);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 导出的行；fieldMap 为 {列: {代码: 名称}}，代码换成名称 */
    private List<Map<String, Object>> rows(String filterParam, String sortParam, String groupCode, Map<String, Map> fieldMap) {
        // The lookup key is the cell's string form, so a numeric 1 matches the code "1". Values
        // with no entry in their column's map, and columns absent from fieldMap, keep their raw
        // value.
        List<Map<String, Object>> rows = findByFilter(filterParam, sortParam, groupCode);
        if (fieldMap != null) {
            for (Map<String, Object> row : rows) {
                fieldMap.forEach((field, names) -> {
                    Object v = row.get(field);
                    if (v != null && names != null && names.containsKey(v.toString())) {
                        row.put(field, names.get(v.toString()));
                    }
                });
            }
        }
        return rows;
    }

    private static String filter(String filterParam) {
        // Parsing and validation of the Q_ filter syntax is left entirely to requestFilter.
        return ModelManageService.requestFilter(filterParam);
    }

    private static String sort(String sortParam) {
        if (StringUtils.isBlank(sortParam)) {
            return DEFAULT_SORT;
        }
        // Only the trimmed SORT_ prefix is checked here; the untrimmed string is passed on, and
        // its column and direction parts are left for ModelManageService to interpret.
        if (!sortParam.trim().startsWith("SORT_")) {
            throw new IllegalArgumentException("排序格式错误：" + sortParam);
        }
        return sortParam;
    }
}
