/*
 * Reads and clears the per-type lines of a freeze registration by the parent id djid.
 */
package com.garralin.onemap.zbph.dao.zbtj;

import com.garralin.onemap.zbph.domain.zbtj.ZbdjMx;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ZbdjMxRepository extends JpaRepository<ZbdjMx, String>, JpaSpecificationExecutor<ZbdjMx> {
    List<ZbdjMx> findByDjidOrderByZblxAsc(String djid);

    /**
     * A derived delete loads the matching rows and removes them, so Spring Data JPA needs an
     * active transaction around this call.
     */
    void deleteByDjid(String djid);
}
