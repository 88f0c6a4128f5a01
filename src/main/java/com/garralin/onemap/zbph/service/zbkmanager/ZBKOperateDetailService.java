/*
 * Keeps the indicator ledger: each input or output is saved as a new ZBKOperateDetail row, and a
 * district's balance is summed from those rows per indicator type. Both input and output call
 * check first, which validates the district and sizes and looks up the type name in the zblx
 * dictionary. output then takes a PostgreSQL transaction-level advisory lock for the district and
 * reads the balance. It lets shortage decide whether the request fits before save writes the row.
 * The lock is held until the transaction ends, so concurrent outputs for one district see each
 * other's rows.
 */
package com.garralin.onemap.zbph.service.zbkmanager;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKInputType;
import com.garralin.onemap.zbph.constant.zbkmanager.EnumZBKOutputType;
import com.garralin.onemap.zbph.dao.zbkmanager.ZBKOperateDetailRepository;
import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 指标库台账：入库、出库与行政区各类指标的余额。出库在同一行政区上串行（事务级锁），不得超过余额
 */
@Service
public class ZBKOperateDetailService {
    /** 余额各项：入库、出库的实体规模与指标规模，及余额 stgm、zbgm */
    public static final String[] KEYS = {"rkstgm", "rkzbgm", "ckstgm", "ckzbgm", "stgm", "zbgm"};

    @Autowired
    private ZBKOperateDetailRepository repository;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Inputs take no lock and are not checked against the balance; they only need a known type and
     * non-negative sizes.
     */
    @Transactional
    public ZBKOperateDetail input(EnumZBKInputType type, ZBKOperateDetail d, SysUser user) {
        check(d);
        return save(d, ZBKOperateDetail.IN, type.toValue(), type.getName(), user);
    }

    /** 出库；超过该行政区该类指标的余额（实体规模或指标规模）时拒绝 */
    @Transactional
    public ZBKOperateDetail output(EnumZBKOutputType type, ZBKOperateDetail d, SysUser user) {
        // The type name is resolved first, so an unknown type fails before the lock is taken.
        String name = check(d);
        // pg_advisory_xact_lock blocks while another transaction holds the same hashtext key and
        // is released when this transaction commits or rolls back. A second output for the same
        // district waits here, then reads a balance that includes the first output's row.
        jdbcTemplate.queryForList("select pg_advisory_xact_lock(hashtext(?))", "zbk:" + d.getZbxzqdm());
        // A type with no rows yet in this district gets an all-zero balance, so any positive size
        // is refused.
        String refusal = shortage(d.getZbxzqdm(), name, type, value(d.getStgm()), value(d.getZbgm()),
                balance(d.getZbxzqdm()).getOrDefault(d.getZblx(), empty()));
        if (refusal != null) {
            throw new IllegalStateException(refusal);
        }
        return save(d, ZBKOperateDetail.OUT, type.toValue(), type.getName(), user);
    }

    /** 出库的实体规模或指标规模超过该类指标余额 b 时的拒绝原因，否则 null */
    public static String shortage(String zbxzqdm, String name, EnumZBKOutputType type, double stgm, double zbgm, Map<String, Double> b) {
        // The 1e-9 tolerance absorbs floating-point error in summed sizes. Example: with balance
        // stgm 10 and zbgm 5, an output of 10 and 5 passes, while 10 and 6 is refused because zbgm
        // exceeds the balance. Missing balance keys count as 0.
        if (stgm <= b.getOrDefault("stgm", 0d) + 1e-9 && zbgm <= b.getOrDefault("zbgm", 0d) + 1e-9) {
            return null;
        }
        return String.format("行政区[%s]%s指标余额不足：%s需实体规模%s、指标规模%s，余实体规模%s、指标规模%s",
                zbxzqdm, name, type.getName(), stgm, zbgm, b.getOrDefault("stgm", 0d), b.getOrDefault("zbgm", 0d));
    }

    /** 行政区各类指标的当前余额：指标类型 -> KEYS 各项 */
    public Map<String, Map<String, Double>> balance(String zbxzqdm) {
        return balance(zbxzqdm, new Date());
    }

    /** 行政区各类指标至 date（含）的入库、出库合计与余额：指标类型 -> KEYS 各项 */
    public Map<String, Map<String, Double>> balance(String zbxzqdm, Date date) {
        Map<String, Map<String, Double>> map = new LinkedHashMap<>();
        // Each row holds the indicator type, the in/out kind and the two summed sizes up to the
        // date, so a type appears in at most two rows.
        for (Object[] row : repository.sumByZblx(zbxzqdm, date)) {
            Map<String, Double> b = map.computeIfAbsent((String) row[0], k -> empty());
            // Any kind other than IN counts as output.
            String p = ZBKOperateDetail.IN.equals(row[1]) ? "rk" : "ck";
            b.put(p + "stgm", number(row[2]));
            b.put(p + "zbgm", number(row[3]));
            // Balances are recomputed after each row, so they are right whichever row comes first.
            // Starting from empty() keeps the missing side at 0. Example: in 12.5 and out 3.25
            // gives stgm 9.25.
            b.put("stgm", NumberUtil.round(b.get("rkstgm") - b.get("ckstgm"), 4).doubleValue());
            b.put("zbgm", NumberUtil.round(b.get("rkzbgm") - b.get("ckzbgm"), 4).doubleValue());
        }
        return map;
    }

    /** 指标类型的名称（字典 zblx）；未知类型报错 */
    public String zblxName(String zblx) {
        // nullToEmpty turns a null type into a lookup that finds nothing, so it is reported as
        // unknown. When several names match, the first is used.
        List<String> names = jdbcTemplate.queryForList("select v.f_name from tb_dict_value v join tb_dict d on d.f_id = v.f_dict_id "
                + "where d.f_key = 'zblx' and v.f_value = ?", String.class, StrUtil.nullToEmpty(zblx));
        if (names.isEmpty()) {
            throw new IllegalArgumentException("未知的指标类型：" + zblx);
        }
        return names.get(0);
    }

    /** 行政区、指标类型须给出，规模不能为负；答指标类型名称 */
    private String check(ZBKOperateDetail d) {
        if (StrUtil.isBlank(d.getZbxzqdm())) {
            throw new IllegalArgumentException("缺少指标所在行政区");
        }
        // Null sizes count as 0 here, and save stores them as 0.
        if (value(d.getStgm()) < 0 || value(d.getZbgm()) < 0) {
            throw new IllegalArgumentException("实体规模、指标规模不能为负");
        }
        return zblxName(d.getZblx());
    }

    private ZBKOperateDetail save(ZBKOperateDetail d, String crlx, String czlx, String czlxmc, SysUser user) {
        // The id is cleared so each save adds a new ledger entry rather than overwriting one the
        // caller passed in.
        d.setId(null);
        d.setStgm(value(d.getStgm()));
        d.setZbgm(value(d.getZbgm()));
        d.setCrlx(crlx);
        d.setCzlx(czlx);
        d.setCzlxmc(czlxmc);
        // The entry is dated now, which is the time balance(date) compares against.
        d.setDate(new Date());
        d.setCzrid(user == null ? null : user.getId());
        d.setCzr(user == null ? null : StrUtil.blankToDefault(user.getAlisname(), user.getUsername()));
        // Callers may preset the sync flag; ZbsyncService.inputBjZbk passes 1. Otherwise the flag
        // starts at 0.
        d.setSyncFlag(StrUtil.blankToDefault(d.getSyncFlag(), "0"));
        return repository.save(d);
    }

    /**
     * All KEYS start at 0, so the subtraction in balance never meets a null.
     */
    private static Map<String, Double> empty() {
        Map<String, Double> b = new LinkedHashMap<>();
        for (String k : KEYS) {
            b.put(k, 0d);
        }
        return b;
    }

    private static double value(Double d) {
        return d == null ? 0d : d;
    }

    private static double number(Object o) {
        // Null sums become 0; other values are rounded to 4 decimal places.
        return o == null ? 0d : NumberUtil.round(((Number) o).doubleValue(), 4).doubleValue();
    }
}
