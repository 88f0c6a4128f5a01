/*
 * Repository for subproject setup records, with a JPQL lookup by id and a query listing the setups
 * under one project setup id.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectSetup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfSubprojectSetupDao extends CrudRepository<StxfSubprojectSetup,String>, JpaSpecificationExecutor<StxfSubprojectSetup> {
    @Query("select u from StxfSubprojectSetup u where u.id = ?1")
    public StxfSubprojectSetup queryById(String id);

    /**
     * 功能描述：根据项目设置id获取子项目设置信息
     */
    @Query("select u from StxfSubprojectSetup u where u.projectSetupId = ?1 order by u.createTime desc ")
    List<StxfSubprojectSetup> queryByProjectSetupId(String projectSetupId);
}
