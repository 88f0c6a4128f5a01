/*
 * Issues sequence numbers from table tb_zbph_lsh. Each call runs one atomic upsert that raises the
 * counter for a type and a key made of region code plus current year, then formats the counter
 * onto the type and key.
 */
package com.garralin.onemap.zbph.service.base;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/** 流水号：按类型、行政区、年份分别递增（tb_zbph_lsh） */
@Service
public class LshService {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /** 下一个编号：类型 + 行政区代码 + 年份 + 4 位序号 */
    public String next(String type, String xzqdm) {
        String key = StrUtil.nullToEmpty(xzqdm) + DateUtil.thisYear();
        // The PostgreSQL upsert inserts 1 or increments the existing row in one statement, so
        // concurrent callers get distinct values. A new year makes a new key, so the count
        // restarts at 1.
        Integer n = jdbcTemplate.queryForObject("insert into tb_zbph_lsh (f_type, f_key, f_value) values (?, ?, 1) "
                + "on conflict (f_type, f_key) do update set f_value = tb_zbph_lsh.f_value + 1 returning f_value",
                Integer.class, type, key);
        // The %04d pattern pads to four digits, e.g. 7 becomes 0007; a count above 9999 simply
        // prints with more digits.
        return type + key + String.format("%04d", n);
    }
}
