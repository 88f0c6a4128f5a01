/*
 * JpaRepository for ProjectBidding with String ids. It adds a count of rows with a given code and
 * a lookup of all biddings under one subPrjId.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ProjectBidding;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface ProjectBiddingDao extends JpaRepository<ProjectBidding, String>, JpaSpecificationExecutor<ProjectBidding> {
    /**
     * 查询编号是否存在
     *
     * @param code
     * @return 该编号的记录数
     */
    int countByCode(String code);


    List<ProjectBidding> findBySubPrjId(String subPrjId);
}
