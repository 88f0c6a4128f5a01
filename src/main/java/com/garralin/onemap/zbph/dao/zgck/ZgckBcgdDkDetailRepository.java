/*
 * Queries the plots attached to outbound projects, including a spatial check for plots already
 * taken by a passed project that has not been released.
 */
package com.garralin.onemap.zbph.dao.zgck;

import com.garralin.onemap.zbph.domain.zgck.ZgckBcgdDkDetail;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * findTakenOverlapping parses wkt with SRID 4490 and uses the bounding-box operator && as a
 * prefilter. ST_Relate with pattern T******** then keeps only plots whose interiors intersect, so
 * plots that just touch at an edge or corner are left out.
 */
public interface ZgckBcgdDkDetailRepository extends JpaRepository<ZgckBcgdDkDetail, String> {
    List<ZgckBcgdDkDetail> findByXmidOrderByDkbhAsc(String xmid);

    List<ZgckBcgdDkDetail> findByZbidOrderByDkbhAsc(String zbid);

    /**
     * This is a derived delete, so it needs a surrounding transaction.
     */
    void deleteByXmid(String xmid);

    /** 与 wkt 内部相交（重叠）的、已出库且未解挂项目的地块：[项目编号, 地块编号] */
    @Query(value = "select x.f_xmbh, d.f_dkbh from tb_zbph_zgck_bcgd_dk d join tb_zbph_zgck_xmxx x on x.f_xmid = d.f_xmid "
            + "where x.f_processstate = 'p51' and coalesce(x.f_sfjg, '0') <> '1' and d.f_shape && ST_GeomFromText(?1, 4490) "
            + "and ST_Relate(d.f_shape, ST_GeomFromText(?1, 4490), 'T********') order by x.f_xmbh, d.f_dkbh", nativeQuery = true)
    List<Object[]> findTakenOverlapping(String wkt);
}
