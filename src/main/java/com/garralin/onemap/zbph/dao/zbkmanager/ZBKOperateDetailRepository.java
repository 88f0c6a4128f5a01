/*
 * Queries the indicator ledger: rows not yet synced before a cutoff, and per-type totals for a
 * region up to a date.
 */
package com.garralin.onemap.zbph.dao.zbkmanager;

import com.garralin.onemap.zbph.domain.zbkmanager.ZBKOperateDetail;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * Both queries match zbxzqdm exactly, not as a prefix. The find method uses a strict date bound,
 * while sumByZblx includes the date itself. sumByZblx returns one row per zblx and crlx pair, so a
 * balance needs the IN row minus the OUT row: IN 10 and OUT 4 give 6.
 */
public interface ZBKOperateDetailRepository extends JpaRepository<ZBKOperateDetail, String> {
    /** 行政区在 date 之前尚未报部（syncFlag）的操作，操作类型不在 czlx 中 */
    List<ZBKOperateDetail> findBySyncFlagAndDateBeforeAndZbxzqdmAndCzlxNotIn(String syncFlag, Date date, String zbxzqdm, Collection<String> czlx);

    /** 行政区至 date 的合计：[指标类型, 出入类型, 实体规模, 指标规模] */
    @Query("select d.zblx, d.crlx, sum(d.stgm), sum(d.zbgm) from ZBKOperateDetail d where d.zbxzqdm = ?1 and d.date <= ?2 group by d.zblx, d.crlx")
    List<Object[]> sumByZblx(String zbxzqdm, Date date);
}
