/*
 * Reads the process steps of a StxfProjectAccept record. Steps can be fetched by id, listed by
 * acceptId in creation order, filtered by reviewResult, or filtered by type with the newest first.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfProjectAcceptProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfProjectAcceptProcessDao extends CrudRepository<StxfProjectAcceptProcess, String>, JpaSpecificationExecutor<StxfProjectAcceptProcess> {

    @Query("select u from StxfProjectAcceptProcess u where u.id = ?1")
    StxfProjectAcceptProcess queryById(String id);

    @Query("select u from StxfProjectAcceptProcess u where u.acceptId = ?1 order by u.createTime")
    List<StxfProjectAcceptProcess> queryByAcceptId(String acceptId);

    @Query("select u from StxfProjectAcceptProcess u where u.acceptId = ?1 order by u.createTime")
    List<StxfProjectAcceptProcess> findByAcceptIdOrderByCreateTime(String acceptId);


    /**
     * Derived query. Passing null for reviewResult turns into an IS NULL test instead of matching
     * nothing.
     */
    List<StxfProjectAcceptProcess> findByAcceptIdAndReviewResult(String id, Integer reviewResult);

    List<StxfProjectAcceptProcess> findByAcceptIdAndTypeOrderByCreateTimeDesc(String acceptId,Integer type);
}
