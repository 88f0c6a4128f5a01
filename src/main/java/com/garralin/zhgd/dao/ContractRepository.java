/*
 * Spring Data JPA repository for TbBizContract rows with String ids, adding a code count and a
 * single-contract lookup by project id to the inherited CRUD and specification queries.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.TbBizContract;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface ContractRepository extends
        JpaRepository<TbBizContract, String>,
        JpaSpecificationExecutor<TbBizContract> {
    /**
     * Counts rows whose fCode equals the argument, so zero means the code is not in use yet.
     */
    int countByfCode(String fCode);

    /**
     * Returns null when no row matches; more than one matching row makes the single-result query
     * fail.
     */
    @Query("select u from TbBizContract u where u.fPrjid = ?1")
    TbBizContract findByProjectId(String id);
}
