/*
 * Upserts indicator rows received from the 部级 library into tb_zbph_bjzbk, one INSERT ... ON
 * CONFLICT per row. The row id joins the kind and the indicator number, so the same number under
 * two kinds gives two rows. A conflicting row is updated only while f_rkzt is '0'.
 * ZbsyncService.inputBjZbk sets it to '1' after entering the row in the ledger, which freezes it.
 */
package com.garralin.onemap.zbph.service.zbsync;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 部级指标存入本地副本 tb_zbph_bjzbk：lx 为 zbk 指标库、lszb 历史指标、jzzb 结转指标；同一指标再来时更新，
 * 已入台账（f_rkzt 1）的不再改动
 */
@Service
public class ZbrkService {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    public void saveHistoryDetails(JSONObject data) {
        save("lszb", data.getJSONArray("rows"));
    }

    public void saveCarryoverIndex(JSONObject data) {
        save("jzzb", data.getJSONArray("rows"));
    }

    /** 存入 rows（指标库的以 zbbh、其余以 id 为编号）；答新存或更新的条数 */
    @Transactional
    public int save(String lx, JSONArray rows) {
        int n = 0;
        // All rows of one call share this fill time.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // A null rows array saves nothing and returns 0.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            // zbk rows carry their number in zbbh, the other kinds in id.
            String zbbh = r.getString("zbk".equals(lx) ? "zbbh" : "id");
            // update returns 1 for an insert or a permitted update and 0 when the existing row is
            // frozen. n therefore counts rows written, including rows whose values did not change.
            // getDoubleValue stores a missing stgm or zbgm as 0.
            n += jdbcTemplate.update("insert into tb_zbph_bjzbk (f_id, f_lx, f_zbbh, f_xzqdm, f_xzqmc, f_zbnd, f_zblx, f_stgm, f_zbgm, f_xmbh, f_xmmc, f_tbsj) "
                    + "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) on conflict (f_id) do update set f_xzqdm = excluded.f_xzqdm, "
                    + "f_xzqmc = excluded.f_xzqmc, f_zbnd = excluded.f_zbnd, f_zblx = excluded.f_zblx, f_stgm = excluded.f_stgm, "
                    + "f_zbgm = excluded.f_zbgm, f_xmbh = excluded.f_xmbh, f_xmmc = excluded.f_xmmc, f_tbsj = excluded.f_tbsj "
                    + "where tb_zbph_bjzbk.f_rkzt = '0'", lx + ":" + zbbh, lx, zbbh, r.getString("xzqdm"), r.getString("xzqmc"),
                    r.getString("zbnd"), r.getString("zblx"), r.getDoubleValue("stgm"), r.getDoubleValue("zbgm"),
                    r.getString("xmbh"), r.getString("xmmc"), now);
        }
        return n;
    }
}
