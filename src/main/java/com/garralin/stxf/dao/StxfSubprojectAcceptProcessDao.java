/*
 * Process steps of a StxfSubprojectAccept. Steps can be fetched by id, listed by subAcceptId in
 * creation order, filtered by reviewResult, or filtered by type with the newest first.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectAcceptProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfSubprojectAcceptProcessDao extends CrudRepository<StxfSubprojectAcceptProcess, String>, JpaSpecificationExecutor<StxfSubprojectAcceptProcess> {

    @Query("select u from StxfSubprojectAcceptProcess u where u.id = ?1")
    StxfSubprojectAcceptProcess queryById(String id);

    List<StxfSubprojectAcceptProcess> findBySubAcceptIdOrderByCreateTime(String id);

    /**
     * Gives the same rows in the same order as the derived findBySubAcceptIdOrderByCreateTime.
     */
    @Query("select u from StxfSubprojectAcceptProcess u where u.subAcceptId = ?1 order by u.createTime")
    List<StxfSubprojectAcceptProcess> queryBySubAcceptId(String subAcceptId);

    List<StxfSubprojectAcceptProcess> findBySubAcceptIdAndReviewResult(String id, Integer reviewResult);

    /**
     * Index 0 is the newest step of that type. A null type becomes an IS NULL test in this derived
     * query.
     */
    List<StxfSubprojectAcceptProcess> findBySubAcceptIdAndTypeOrderByCreateTimeDesc(String id, Integer type);
}
