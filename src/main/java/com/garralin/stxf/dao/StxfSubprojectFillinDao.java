/*
 * Repository for fill-in records with String ids, adding a JPQL lookup by id and a derived query
 * for the first record of a subproject.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectFillin;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * 填报表数据访问类
 */
public interface StxfSubprojectFillinDao extends CrudRepository<StxfSubprojectFillin,String>, JpaSpecificationExecutor<StxfSubprojectFillin> {

    /**
     * Returns null when no row matches, unlike the Optional returned by findById.
     */
    @Query("select u from StxfSubprojectFillin u where u.id = ?1")
    public StxfSubprojectFillin queryById(String id);

    /**
     * 功能描述：根据子项目id获取填报信息
     */
    StxfSubprojectFillin findFirstBySubprojectId(String subprojectId);
}
