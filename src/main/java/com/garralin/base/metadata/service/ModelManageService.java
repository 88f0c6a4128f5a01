/*
 * Reads and writes rows of metadata-described tables as column-to-value maps by building SQL
 * strings and running them through JdbcTemplate. Each public operation first calls fieldMap, which
 * rejects an unknown table and supplies the column set used to check names. The where and order
 * helpers turn filter and sort text into SQL fragments, appending bound values to an args list in
 * placeholder order. select then assembles the column list and optional limit and offset. Writes
 * convert each value by field type in placeholder, and a static Snowflake generator shared by
 * every call supplies new row ids.
 */
package com.garralin.base.metadata.service;

import com.alibaba.fastjson.JSON;
import com.garralin.base.metadata.domain.ModelFields;
import com.garralin.base.metadata.vo.Gather;
import com.garralin.base.support.FilterParamParser;
import com.garralin.base.support.SnowflakeIdWorker;
import com.garralin.onemap.core.service.system.SysUserService;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Import;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import cn.hutool.core.date.DateUtil;
import cn.hutool.extra.spring.SpringUtil;

/**
 * 模型表的数据服务：行以 Map（列名 -> 值）读写，表名与列名以元数据（tb_model_fields）为准。
 * <p>
 * 条件 filter/where：以 "Q_" 开头时为 filterParam（Q_列_类型_操作=值;...），解析为带参数的条件，列名须为表的字段；
 * 否则为调用方给出的 SQL 文本（" and f_project_id = '...'"）；两者都可带 SQL 排序（" order by ..."），原样接在条件之后。
 * 排序 sort：以 "SORT_" 开头时为 sortParam（列名须为表的字段），否则为 SQL 文本（" order by ..."），可为空。
 * 本服务写入的值一律作参数。图形字段读出为 WKT，写入接受 WKT 或 GeoJSON（SRID 4490）；日期接受文本或毫秒数。
 * 读出的列：给了字段组且组内有字段时为组内字段，否则为表的全部字段；f_id 总在其中。
 */
@Service
@Import(SpringUtil.class) // EntityServiceUtil 以 new 创建，经 SpringUtil 取得服务
public class ModelManageService {
    /**
     * The tables used by the review methods: checkFHKProject writes FHK_TABLE and
     * batchCheckJHKProject writes JHK_TABLE.
     */
    public static final String JHK_TABLE = "tb_project_gdbh_cbbcgd_jhk";
    public static final String FHK_TABLE = "tb_project_gdbh_cbbcgd_fhk";
    /**
     * The key column that every single-row statement here uses to address rows.
     */
    private static final String ID = "f_id";
    /**
     * There is one instance for the whole class, so every insert draws its id from the same
     * generator.
     */
    private static final SnowflakeIdWorker ID_WORKER = new SnowflakeIdWorker();
    /**
     * The whitelist for gatherData's aggregate names. Names are compared after lower-casing, so
     * SUM and sum both pass.
     */
    private static final Set<String> STAT_TYPES = Set.of("count", "sum", "max", "min", "avg");
    /**
     * Matches "order by" with whitespace around and between the words, in any case. It splits a
     * trailing SQL order clause off a filterParam and makes requestFilter reject such a clause.
     */
    private static final Pattern ORDER_BY = Pattern.compile("\\s+order\\s+by\\s", Pattern.CASE_INSENSITIVE);

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ModelFieldsService modelFieldsService;
    @Autowired
    private ModelGroupService modelGroupService;
    @Autowired
    private SysUserService sysUserService;

    /** 表在元数据中的字段数，0 即非模型表 */
    public Long countModelFieldsAll(String tableName) {
        return modelFieldsService.count(tableName);
    }

    /** 分页（page 从 1 起；size 为空时不分页） */
    public Page<Map<String, Object>> findPageList(String tableName, String groupCode, String filter, String sort, Integer size, Integer page) {
        // Passes an empty SQL prefix, so only the filter shapes the condition.
        return findPageList(tableName, groupCode, "", filter, sort, size, page);
    }

    /** 同上；sql 为调用方自己写的 SQL 条件，接在 filter 的条件之前 */
    public Page<Map<String, Object>> findPageList(String tableName, String groupCode, String sql, String filter, String sort, Integer size, Integer page) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        List<Object> args = new ArrayList<>();
        // The same where text and args feed both the count and the row query, so the two agree on
        // which rows match. The sql prefix comes first and adds no bound values.
        String where = sql + where(filter, fields, args);
        // The total ignores size and page.
        Long total = jdbcTemplate.queryForObject("select count(*) from " + tableName + " where 1=1" + where, Long.class, args.toArray());
        // The sort is appended only to the row query, never to the count.
        List<Map<String, Object>> rows = select(tableName, selectFields(tableName, groupCode, fields), where + order(sort, fields), args, size, page);
        // Page numbers are 1-based on input and 0-based for PageRequest. For example, page 3 with
        // size 20 gives index 2, which matches select's offset of 40. A null or zero size marks
        // the result unpaged.
        Pageable pageable = size == null || size < 1 ? Pageable.unpaged() : PageRequest.of(page == null || page < 1 ? 0 : page - 1, size);
        return new PageImpl<>(rows, pageable, total);
    }

    /** 同 findPageList，不计总数 */
    public List<Map<String, Object>> findListPage(String tableName, String groupCode, String filter, String sort, Integer size, Integer page) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        List<Object> args = new ArrayList<>();
        // The condition and sort are joined into one string that select appends after "where 1=1".
        String where = where(filter, fields, args) + order(sort, fields);
        return select(tableName, selectFields(tableName, groupCode, fields), where, args, size, page);
    }

    public List<Map<String, Object>> findList(String tableName, String groupCode, String where) {
        // No sort and no paging. where may be a filterParam or SQL text, and any trailing order
        // clause is kept.
        return findListPage(tableName, groupCode, where, null, null, null);
    }

    /** 指定字段（空项略去，全空时为全部字段） */
    public List<Map<String, Object>> findFieldList(String tableName, String where, String[] fieldNames) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        List<ModelFields> selected = new ArrayList<>();
        // fieldNames must not be null. Names are trimmed and checked against the table, so one
        // unknown name fails the whole call.
        for (String name : fieldNames) {
            if (StringUtils.isNotBlank(name)) {
                selected.add(field(fields, name.trim()));
            }
        }
        List<Object> args = new ArrayList<>();
        String sql = where(where, fields, args);
        // With no usable names, all fields are read in metadata order. Unlike selectFields, f_id
        // is not added when a subset is chosen.
        return select(tableName, selected.isEmpty() ? new ArrayList<>(fields.values()) : selected, sql, args, null, null);
    }

    public long countList(String tableName, String filter) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        List<Object> args = new ArrayList<>();
        String where = where(filter, fields, args);
        // The condition is handled as in findListPage, but the rows are counted instead of
        // selected.
        return jdbcTemplate.queryForObject("select count(*) from " + tableName + " where 1=1" + where, Long.class, args.toArray());
    }

    /** 导出用的标题与列名（不含图形字段）：key 为标题，value 为列名 */
    public AbstractMap.SimpleEntry<String[], String[]> getFieldsTitle(String tableName, String groupCode) {
        List<String> titles = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The columns follow selectFields, so a group export also includes f_id when the table has
        // that column.
        for (ModelFields f : selectFields(tableName, groupCode, fieldMap(tableName))) {
            if (!ModelFields.TYPE_GEOMETRY.equals(f.getType())) {
                // A blank title falls back to the column name, so every exported column gets a
                // header.
                titles.add(StringUtils.defaultIfBlank(f.getTitle(), f.getFieldName()));
                names.add(f.getFieldName());
            }
        }
        // The two arrays are index-aligned: titles[i] labels names[i].
        return new AbstractMap.SimpleEntry<>(titles.toArray(new String[0]), names.toArray(new String[0]));
    }

    /**
     * 新增一行，答 f_id（未给时生成）。fromUser 为真时（用户新建）创建人 f_user_id 与创建时间 f_create_time
     * 一律取当前用户与当前时间；为假时（复制已有行、流程写入）数据中已有的保留，没有的才填。不是表字段的键略去。
     */
    public Object saveModel(Map<String, Object> data, String tableName, String userId, boolean fromUser) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        // The input is copied so the defaults added below don't change the caller's map.
        // LinkedHashMap keeps the caller's key order for the column list.
        Map<String, Object> row = new LinkedHashMap<>(data);
        if (isBlank(row.get(ID))) {
            // Only a null or blank-string id is replaced. Any other value, including a number, is
            // kept and returned.
            row.put(ID, String.valueOf(ID_WORKER.nextId()));
        }
        // The defaults are added before filtering, so they are dropped without notice when the
        // table lacks that column.
        if (fromUser || isBlank(row.get("f_user_id"))) {
            row.put("f_user_id", userId);
        }
        if (fromUser || isBlank(row.get("f_create_time"))) {
            row.put("f_create_time", new Date());
        }
        List<String> columns = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        // Columns and placeholders are built in the same pass, so they line up with args in order.
        row.forEach((k, v) -> {
            if (fields.containsKey(k)) {
                columns.add(k);
                // A placeholder is ?, null, or a geometry function wrapping ?. Only the forms with
                // ? add to args.
                values.add(placeholder(fields.get(k), v, args));
            }
        });
        jdbcTemplate.update("insert into " + tableName + " (" + String.join(",", columns) + ") values ("
                + String.join(",", values) + ")", args.toArray());
        // Returns the id from the copied row, which is the generated one when none was given.
        return row.get(ID);
    }

    /** 按 f_id 改写数据中给出的字段（不是表字段的键略去），答 f_id；缺 f_id 或行不存在时报错 */
    public Object updateModel(Map<String, Object> data, String tableName) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        Object id = data.get(ID);
        // A missing or blank-string f_id is rejected before any SQL runs.
        if (isBlank(id)) {
            throw new IllegalArgumentException("缺少f_id");
        }
        List<String> sets = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        data.forEach((k, v) -> {
            // f_id is used only in the where clause and is never rewritten.
            if (fields.containsKey(k) && !ID.equals(k)) {
                sets.add(k + " = " + placeholder(fields.get(k), v, args));
            }
        });
        // The id is bound as text and added last, because its ? is the final placeholder in either
        // statement.
        args.add(id.toString());
        // With nothing to set, a count query checks that the row exists, so the call still fails
        // for a missing id.
        String sql = sets.isEmpty() ? "select count(*) from " + tableName + " where f_id = ?"
                : "update " + tableName + " set " + String.join(", ", sets) + " where f_id = ?";
        int n = sets.isEmpty() ? jdbcTemplate.queryForObject(sql, Integer.class, args.toArray()) : jdbcTemplate.update(sql, args.toArray());
        // update returns the number of affected rows, so 0 means no row has that f_id.
        if (n == 0) {
            throw new IllegalArgumentException("记录不存在：" + id);
        }
        return id;
    }

    public void delObjectById(String tableName, String id) {
        // Called only to check that the table is a model table; the field map itself is discarded.
        fieldMap(tableName);
        // Deleting a missing id is not an error; the statement just affects no rows.
        jdbcTemplate.update("delete from " + tableName + " where f_id = ?", id);
    }

    /** 按条件删除；条件为空时拒绝（不删整表） */
    public void delObject(String tableName, String where) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        List<Object> args = new ArrayList<>();
        // The check happens after conversion. A filterParam whose items the parser all skips also
        // gives an empty condition and is refused.
        String sql = where(where, fields, args);
        if (StringUtils.isBlank(sql)) {
            throw new IllegalArgumentException("删除条件不能为空");
        }
        jdbcTemplate.update("delete from " + tableName + " where 1=1" + sql, args.toArray());
    }

    /** 一行（字段组同 findList），没有时为 null */
    public Map<String, Object> findObject(String tableName, String id, String groupCode) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        List<Object> args = new ArrayList<>(List.of(String.valueOf(id)));
        // f_id is bound as the only argument. The group rules of selectFields apply, so f_id is
        // among the columns whenever the table has it.
        List<Map<String, Object>> rows = select(tableName, selectFields(tableName, groupCode, fields), " and f_id = ?", args, null, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** 符合条件的行的图形（表的第一个图形字段）的外包框，WKT；无图形时为 null */
    public String calcObjExtent(String tableName, String filter) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        // Takes the first geometry field in metadata sort order. A table without one is an error,
        // not a null result.
        ModelFields shape = fields.values().stream().filter(f -> ModelFields.TYPE_GEOMETRY.equals(f.getType())).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("模型表没有图形字段：" + tableName));
        List<Object> args = new ArrayList<>();
        String where = where(filter, fields, args);
        // ST_Extent aggregates the matching geometries into one box. With no matching rows it is
        // null, so the method returns null.
        return jdbcTemplate.queryForObject("select ST_AsText(ST_Extent(" + shape.getFieldName() + ")) from " + tableName
                + " where 1=1" + where, String.class, args.toArray());
    }

    /**
     * 写行的流程 id f_process_id（可为 null 清除，或 "old-..." 标为旧版本）。
     * started：1 流程已启动；0 流程已撤销，审核节点 f_check_state 一并清空；null 只改流程 id。
     * state 不为 null 时写入 f_state（1 生效，0 失效）。
     */
    public void updateProcessId(String tableName, String id, String processId, Integer started, Integer state) {
        Map<String, Object> data = new HashMap<>();
        data.put(ID, id);
        // Put even when null, so updateModel writes SQL null and clears the process id.
        data.put("f_process_id", processId);
        // A null started and a started of 1 both leave f_check_state untouched; only 0 clears it.
        if (started != null && started == 0) {
            data.put("f_check_state", null);
        }
        if (state != null) {
            data.put("f_state", state);
        }
        // Fails the same way as updateModel when the row is missing. Keys that are not columns of
        // the table are dropped.
        updateModel(data, tableName);
    }

    /** 复核库项目审核：data 为 f_id 与审核结果字段（f_check_result、f_check_remark ...），记下审核人与时间 */
    public void checkFHKProject(Map<String, Object> data, String userId) {
        Map<String, Object> row = new HashMap<>(data);
        // The audit values are set on a copy, and they overwrite any caller values with the same
        // names.
        row.put("f_check_time", new Date());
        // The reviewer name comes from the user service by id, and the check time is the server's
        // current time.
        row.put("f_check_user_name", sysUserService.findById(userId).getUsername());
        updateModel(row, FHK_TABLE);
    }

    /** 计划库项目批量审核：f_check_result = state，记下意见、审核人与时间；有一个不存在则都不改 */
    @Transactional
    public void batchCheckJHKProject(List<String> ids, Integer state, String remark, String userName) {
        // One timestamp serves the whole batch, so every row gets the same check time.
        Date now = new Date();
        for (String id : ids) {
            Map<String, Object> row = new HashMap<>();
            row.put(ID, id);
            row.put("f_check_result", state);
            row.put("f_check_remark", remark);
            row.put("f_check_time", now);
            row.put("f_check_user_name", userName);
            // Each row is a separate update. An unknown id throws, and under the transaction the
            // updates already made are rolled back.
            updateModel(row, JHK_TABLE);
        }
    }

    /** 分组统计：按 groupFields 分组，statFields 各列的 count|sum|max|min|avg（列名 列_统计），条件为 filterParam */
    public List<Map<String, Object>> gatherData(String tableName, Gather gather) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        List<String> groups = new ArrayList<>();
        if (gather.getGroupFields() != null) {
            // Group names are checked against the table, and the column name from metadata goes
            // into the SQL.
            gather.getGroupFields().forEach(g -> groups.add(field(fields, g).getFieldName()));
        }
        List<String> select = new ArrayList<>(groups);
        if (gather.getStatFields() != null) {
            gather.getStatFields().forEach((f, type) -> {
                // The aggregate name is lower-cased before the whitelist check.
                String fn = StringUtils.lowerCase(type);
                if (!STAT_TYPES.contains(fn)) {
                    throw new IllegalArgumentException("未知的统计方式：" + type);
                }
                // The alias is the field name, an underscore and the function. For example, f_area
                // with SUM becomes "sum(f_area) as f_area_sum".
                select.add(fn + "(" + field(fields, f).getFieldName() + ") as " + f + "_" + fn);
            });
        }
        // At least one group or stat column is required, otherwise the select list would be empty.
        if (select.isEmpty()) {
            throw new IllegalArgumentException("缺少分组或统计字段");
        }
        List<Object> args = new ArrayList<>();
        // The condition is parsed as a filterParam only. Items that don't start with Q_ are
        // skipped by the parser instead of being used as SQL.
        String where = FilterParamParser.toSqlWhere(gather.getFilterParam(), fields.keySet(), args);
        // Results are ordered by the same columns they are grouped by. With no groups, the
        // statistics come back as a single row.
        String group = groups.isEmpty() ? "" : " group by " + String.join(",", groups) + " order by " + String.join(",", groups);
        return jdbcTemplate.queryForList("select " + String.join(",", select) + " from " + tableName + " where 1=1" + where + group, args.toArray());
    }

    /** 有序结果中 id 的前一个与后一个：{pre, cur, next, index(从 1 起), total}；sort 为空时按 f_id 倒序 */
    public Map<String, Object> findPreCurNextIds(String tableName, String filter, String sort, String id) {
        Map<String, ModelFields> fields = fieldMap(tableName);
        List<Object> args = new ArrayList<>();
        String where = where(filter, fields, args);
        // A blank sort, or a sortParam that yields no orders, falls back to descending f_id.
        String order = StringUtils.defaultIfBlank(order(sort, fields), " order by f_id desc");
        // The id is bound last because its ? sits in the outer query, after the filter's
        // placeholders.
        args.add(id);
        // The inner query numbers all matching rows in the chosen order, with lag and lead giving
        // the neighbours and "count over ()" giving the total; the outer filter keeps only the
        // requested row. For example, if the id is third of five, index is 3, pre is the second id
        // and total is 5. pre is null for the first row and next is null for the last.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select f_id as cur, pre, next, index, total from (select f_id, lag(f_id) over w as pre, "
                + "lead(f_id) over w as next, row_number() over w as index, count(*) over () as total from " + tableName
                + " where 1=1" + where + " window w as (" + order + ")) t where f_id = ?", args.toArray());
        if (rows.isEmpty()) {
            // An id that is missing or outside the filtered set is an error.
            throw new IllegalArgumentException("记录不在查询结果中：" + id);
        }
        return rows.get(0);
    }

    /**
     * 请求给出的条件不作 SQL 文本：须为 filterParam（Q_字段_类型_操作=值;...，不带 SQL 排序），按表的字段检查列名、值作参数；
     * 否则拒绝。调用方自己写的 SQL 条件（如 delDiscardFhkByCode）不经此处。
     */
    public static String requestFilter(String filter) {
        // Text that doesn't start with Q_, or that contains an order by clause anywhere, is
        // rejected. A blank filter passes through unchanged.
        if (StringUtils.isNotBlank(filter) && (!filter.trim().startsWith("Q_") || ORDER_BY.matcher(filter).find())) {
            throw new IllegalArgumentException("查询条件格式错误：" + filter);
        }
        return filter;
    }

    /** 请求给出的排序须为 sortParam（SORT_字段_ASC|DESC;...），答按表的字段检查过的 SQL 排序（可为空串）；SQL 文本拒绝 */
    public String requestOrder(String tableName, String sort) {
        if (StringUtils.isNotBlank(sort) && !sort.trim().startsWith("SORT_")) {
            throw new IllegalArgumentException("排序格式错误：" + sort);
        }
        // fieldMap rejects an unknown table before the sort columns are checked.
        return FilterParamParser.toSqlOrder(sort, fieldMap(tableName).keySet());
    }

    /** 表的字段（列名 -> 字段，按次序）；表名不在元数据中时报错 */
    public Map<String, ModelFields> fieldMap(String tableName) {
        Map<String, ModelFields> map = new LinkedHashMap<>();
        // The map is keyed by column name in metadata sort order. A repeated column name keeps the
        // last field but stays at its first position.
        modelFieldsService.findFields(tableName).forEach(f -> map.put(f.getFieldName(), f));
        return map;
    }

    private List<ModelFields> selectFields(String tableName, String groupCode, Map<String, ModelFields> fields) {
        // A blank code skips the group lookup. An unknown group, or one with no fields, falls back
        // to all fields.
        List<ModelFields> list = StringUtils.isBlank(groupCode) ? List.of() : modelGroupService.findModelFields(tableName, groupCode);
        if (list.isEmpty()) {
            return new ArrayList<>(fields.values());
        }
        // Copied into an ArrayList so f_id can be inserted at the front.
        list = new ArrayList<>(list);
        // f_id is put first when the group omits it, so rows read through a group can still be
        // addressed by id.
        if (fields.containsKey(ID) && list.stream().noneMatch(f -> ID.equals(f.getFieldName()))) {
            list.add(0, fields.get(ID));
        }
        return list;
    }

    private List<Map<String, Object>> select(String tableName, List<ModelFields> fields, String where, List<Object> args, Integer size, Integer page) {
        List<String> columns = new ArrayList<>();
        for (ModelFields f : fields) {
            String name = f.getFieldName();
            // Geometry columns are read back as WKT text under their own name.
            columns.add(ModelFields.TYPE_GEOMETRY.equals(f.getType()) ? "ST_AsText(" + name + ") as " + name : name);
        }
        String sql = "select " + String.join(",", columns) + " from " + tableName + " where 1=1" + where;
        // The paging values go into a copy, so the caller's args list is not extended.
        List<Object> all = new ArrayList<>(args);
        if (size != null && size > 0) {
            sql += " limit ? offset ?";
            all.add(size);
            // The offset is computed as a long: page 3 with size 20 gives 40, and a null page or
            // one below 1 gives 0.
            all.add((long) (page == null || page < 1 ? 0 : page - 1) * size);
        }
        return jdbcTemplate.queryForList(sql, all.toArray());
    }

    private static String where(String filter, Map<String, ModelFields> fields, List<Object> args) {
        // Blank input gives an empty string, so callers can always append the result.
        if (StringUtils.isBlank(filter)) {
            return "";
        }
        if (!filter.trim().startsWith("Q_")) {
            // Text that doesn't start with Q_ is appended unchanged after a space, so it has to
            // read as a continuation of "where 1=1", such as "and f_x = 1".
            return " " + filter;
        }
        Matcher sort = ORDER_BY.matcher(filter); // 调用方接在 filterParam 之后的 SQL 排序照原样接上
        // Everything before the first order by is parsed as a filterParam, and the rest is
        // appended as it is. For example, "Q_f_name_S_EQ=a order by f_id" becomes "and f_name = ?
        // order by f_id" with "a" added to args.
        int end = sort.find() ? sort.start() : filter.length();
        return FilterParamParser.toSqlWhere(filter.substring(0, end), fields.keySet(), args) + filter.substring(end);
    }

    private static String order(String sort, Map<String, ModelFields> fields) {
        if (StringUtils.isBlank(sort)) {
            return "";
        }
        // SORT_ text is converted with column checks. Other text is appended after a space, as in
        // where.
        return sort.trim().startsWith("SORT_") ? FilterParamParser.toSqlOrder(sort, fields.keySet()) : " " + sort;
    }

    /**
     * Looks up the exact column name; an unknown name is an error, not null.
     */
    public static ModelFields field(Map<String, ModelFields> fields, String name) {
        ModelFields f = fields.get(name);
        if (f == null) {
            throw new IllegalArgumentException("未知的字段：" + name);
        }
        return f;
    }

    /** 值的占位符，转换后的值追加到 args */
    private static String placeholder(ModelFields field, Object value, List<Object> args) {
        String type = StringUtils.defaultString(field.getType());
        // Null always becomes SQL null. A blank string does too, except for string or untyped
        // fields, where it is stored as given.
        if (value == null || isBlank(value) && !type.isEmpty() && !"string".equals(type)) {
            return "null";
        }
        // Non-string values become JSON text, so a map given for a geometry field becomes GeoJSON.
        // Numbers and dates take their own branches where they can.
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        try {
            switch (type) {
                case ModelFields.TYPE_GEOMETRY:
                    args.add(text);
                    // Text starting with "{" is taken as GeoJSON, anything else as WKT, and both
                    // get SRID 4490. This branch returns early, so its placeholder is the function
                    // call, not a bare ?.
                    return text.trim().startsWith("{") ? "ST_SetSRID(ST_GeomFromGeoJSON(?),4490)" : "ST_GeomFromText(?,4490)";
                case ModelFields.TYPE_INT:
                    // Numbers are narrowed with longValue, so 2.7 becomes 2. Text must parse as a
                    // whole number.
                    args.add(value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text.trim()));
                    break;
                case ModelFields.TYPE_DOUBLE:
                    // Numbers go through toString, so BigDecimal keeps their decimal form.
                    args.add(new BigDecimal(value instanceof Number ? value.toString() : text.trim()));
                    break;
                case ModelFields.TYPE_DATE:
                    args.add(new Timestamp(value instanceof Number ? ((Number) value).longValue()
                            : value instanceof Date ? ((Date) value).getTime() : DateUtil.parse(text).getTime()));
                    break;
                default:
                    // String and unknown types bind text, and a Date is formatted as date-time
                    // text.
                    args.add(value instanceof Date ? DateUtil.formatDateTime((Date) value) : text);
            }
        } catch (RuntimeException e) {
            // Any conversion failure is reported with the column name and the text value,
            // replacing the original exception.
            throw new IllegalArgumentException("字段值无效：" + field.getFieldName() + " = " + text);
        }
        return "?";
    }

    private static boolean isBlank(Object value) {
        // Only null and blank strings count as blank; 0 or an empty collection does not.
        return value == null || value instanceof String && StringUtils.isBlank((String) value);
    }
}
