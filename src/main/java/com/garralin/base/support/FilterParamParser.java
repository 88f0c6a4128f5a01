/*
 * Parses filterParam and sortParam strings and renders them either as a JPA Specification and Sort
 * for entities, or as SQL fragments with bound values for metadata tables. parse is the shared
 * first step: each ;-separated item becomes a Condition holding a column, an operator and a value
 * converted by its type letter. toSort likewise feeds both the entity sort and toSqlOrder. The SQL
 * renderers check every column against the given collection and append values to the caller's args
 * list in placeholder order.
 */
package com.garralin.base.support;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

/**
 * 解析前端查询参数：filterParam 为 Q_字段_类型_操作=值，以 ; 分隔（类型 S 字符、I 整数、L 长整数、N 数值、D 日期；
 * 操作 EQ、NE、LK、IN、GT、GE、LT、LE），sortParam 为 SORT_字段_ASC|DESC，以 ; 分隔。
 * 实体用 JPA Specification / Sort；元数据表（字段即列名）用带参数的 SQL 条件与排序，列名须在给定的列中。
 */
public class FilterParamParser {

    /** 一个查询条件 */
    public static class Condition {
        public final String field;
        public final String op;
        /**
         * A List for IN, otherwise a single converted value.
         */
        public final Object value;

        Condition(String field, String op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }

    public static List<Condition> parse(String filterParam) {
        List<Condition> list = new ArrayList<>();
        if (StringUtils.isBlank(filterParam)) {
            return list;
        }
        // Items are split on ";" only, so a value cannot contain ";". It may contain "=", because
        // the first "=" ends the name.
        for (String item : filterParam.split(";")) {
            int eq = item.indexOf('=');
            // Items without Q_ or without "=" are skipped without notice, not rejected.
            if (!item.startsWith("Q_") || eq < 0) {
                continue;
            }
            // The name is split on "_": the last two pieces are the type and the operator, and the
            // rest is rejoined as the column. For example, "Q_f_project_id_S_EQ=5" gives column
            // f_project_id, type S and op EQ.
            String[] parts = item.substring(2, eq).split("_");
            // Fewer than three pieces means the column, type or operator is missing.
            if (parts.length < 3) {
                throw new IllegalArgumentException("查询条件格式错误：" + item);
            }
            String op = parts[parts.length - 1].toUpperCase();
            String type = parts[parts.length - 2].toUpperCase();
            String field = String.join("_", Arrays.copyOf(parts, parts.length - 2));
            String text = item.substring(eq + 1);
            Object value;
            if ("IN".equals(op)) {
                List<Object> values = new ArrayList<>();
                // IN values are split on "," and each is converted with the same type. split drops
                // trailing empty pieces, so "a,b," gives two values.
                for (String v : text.split(",")) {
                    values.add(convert(type, v));
                }
                value = values;
            } else {
                value = convert(type, text);
            }
            list.add(new Condition(field, op, value));
        }
        return list;
    }

    private static Object convert(String type, String text) {
        switch (type) {
            // Unknown type letters, including S, keep the raw text. A malformed I, L or N value
            // throws NumberFormatException.
            case "I": return Integer.valueOf(text);
            case "L": return Long.valueOf(text);
            case "N": return Double.valueOf(text);
            case "D": return DateUtil.parse(text);
            default: return text;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Specification<T> toSpecification(String filterParam) {
        // Parsing happens once, when the Specification is built, not on each query.
        List<Condition> conditions = parse(filterParam);
        return (root, query, cb) -> {
            List<Predicate> predicates = new ArrayList<>();
            for (Condition c : conditions) {
                // The column is mapped to the entity's property name before the path is looked up.
                Path path = root.get(property(root.getJavaType(), c.field));
                Comparable v = c.value instanceof Comparable ? (Comparable) c.value : null;
                switch (c.op) {
                    case "NE": predicates.add(cb.notEqual(path, c.value)); break;
                    // LK wraps the value in "%" on both sides, so it matches anywhere in the text.
                    case "LK": predicates.add(cb.like(path, "%" + c.value + "%")); break;
                    case "IN": predicates.add(path.in((List<Object>) c.value)); break;
                    case "GT": predicates.add(cb.greaterThan(path, v)); break;
                    case "GE": predicates.add(cb.greaterThanOrEqualTo(path, v)); break;
                    case "LT": predicates.add(cb.lessThan(path, v)); break;
                    case "LE": predicates.add(cb.lessThanOrEqualTo(path, v)); break;
                    // EQ and any unrecognised operator fall back to equality.
                    default: predicates.add(cb.equal(path, c.value));
                }
            }
            // All predicates are joined with and. An empty filter gives an and of nothing, which
            // matches every row.
            return cb.and(predicates.toArray(new Predicate[0]));
        };
    }

    /** 实体属性名：字段名是实体属性时原样，否则按列名 f_xx_yy 取属性 xxYy */
    public static String property(Class<?> type, String field) {
        // The name is kept when there is no type, when it already names a field of the class, or
        // when it lacks the f_ prefix. Otherwise the prefix is stripped and the rest camel-cased,
        // so f_project_id becomes projectId.
        if (type == null || ReflectUtil.getField(type, field) != null || !field.startsWith("f_")) {
            return field;
        }
        return StrUtil.toCamelCase(field.substring(2));
    }

    public static Sort toSort(String sortParam) {
        // Without a type, column names pass through unmapped, which is what toSqlOrder needs.
        return toSort(sortParam, null);
    }

    /** 排序，字段按 property 对应到 type 的属性 */
    public static Sort toSort(String sortParam, Class<?> type) {
        List<Sort.Order> orders = new ArrayList<>();
        if (StringUtils.isNotBlank(sortParam)) {
            for (String item : sortParam.split(";")) {
                // The last "_" separates the direction, so the column may itself contain "_". last
                // <= 5 means the column part after SORT_ would be empty.
                int last = item.lastIndexOf('_');
                if (!item.startsWith("SORT_") || last <= 5) {
                    continue;
                }
                String field = property(type, item.substring(5, last));
                // Any direction other than DESC, in any case, sorts ascending. For example,
                // "SORT_f_sort_DESC" gives f_sort descending.
                boolean desc = "DESC".equalsIgnoreCase(item.substring(last + 1));
                orders.add(desc ? Sort.Order.desc(field) : Sort.Order.asc(field));
            }
        }
        return Sort.by(orders);
    }

    /**
     * filterParam -> " and 列 操作 ?"...，值按序追加到 args；列名不在 columns 中时报错
     */
    public static String toSqlWhere(String filterParam, Collection<String> columns, List<Object> args) {
        StringBuilder sql = new StringBuilder();
        for (Condition c : parse(filterParam)) {
            // The column is checked before its values are added, so an unknown column fails the
            // call.
            String column = checkColumn(c.field, columns);
            if ("IN".equals(c.op)) {
                List<?> values = (List<?>) c.value;
                sql.append(" and ").append(column).append(" in (")
                        .append(StringUtils.repeat("?", ",", values.size())).append(")");
                // Values go to args in the same order as their ? marks.
                values.forEach(v -> args.add(sqlValue(v)));
                continue;
            }
            String op;
            switch (c.op) {
                case "NE": op = " <> ?"; break;
                case "LK": op = " like ?"; break;
                case "GT": op = " > ?"; break;
                case "GE": op = " >= ?"; break;
                case "LT": op = " < ?"; break;
                case "LE": op = " <= ?"; break;
                default: op = " = ?";
            }
            sql.append(" and ").append(column).append(op);
            // For LK, the "%" wrapping goes into the bound value, not the SQL text. Other values
            // pass through sqlValue.
            args.add("LK".equals(c.op) ? "%" + c.value + "%" : sqlValue(c.value));
        }
        return sql.toString();
    }

    /** sortParam -> " order by 列 asc|desc, ..."，无排序时为空串；列名不在 columns 中时报错 */
    public static String toSqlOrder(String sortParam, Collection<String> columns) {
        List<String> parts = new ArrayList<>();
        // toSort without a type keeps the raw column names for checking.
        for (Sort.Order order : toSort(sortParam)) {
            parts.add(checkColumn(order.getProperty(), columns) + (order.isAscending() ? " asc" : " desc"));
        }
        // Gives an empty string when no sort item parses, so callers can append the result
        // unconditionally.
        return parts.isEmpty() ? "" : " order by " + String.join(", ", parts);
    }

    private static String checkColumn(String field, Collection<String> columns) {
        // A membership test against the given names; the name is returned unchanged.
        if (!columns.contains(field)) {
            throw new IllegalArgumentException("未知的字段：" + field);
        }
        return field;
    }

    private static Object sqlValue(Object value) {
        // Dates from D-typed items are bound as java.sql.Timestamp, and other values pass through
        // unchanged.
        return value instanceof Date ? new Timestamp(((Date) value).getTime()) : value;
    }
}
