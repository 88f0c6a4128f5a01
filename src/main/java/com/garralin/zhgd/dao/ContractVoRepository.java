/*
 * Spring Data JPA repository over the TbBizContractVo view type with the same code count as
 * ContractRepository, but returning every contract of a project as a list.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.TbBizContractVo;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface ContractVoRepository extends
        JpaRepository<TbBizContractVo, String>,
        JpaSpecificationExecutor<TbBizContractVo> {
    /**
     * Counts rows with this exact fCode, giving zero when none match.
     */
    int countByfCode(String fCode);

    /**
     * Unlike ContractRepository, returns a list, which is empty when the project has no contracts.
     */
    @Query("select u from TbBizContractVo u where u.fPrjid = ?1")
    List<TbBizContractVo> findByProjectId(String id);
}
