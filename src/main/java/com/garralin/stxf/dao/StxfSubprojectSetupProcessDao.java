/*
 * Repository for subproject setup process records, whose derived queries read a project's process
 * history oldest first or pick its most recently updated record of one type.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectSetupProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * 子项目设置流程信息表数据访问类
 */
public interface StxfSubprojectSetupProcessDao extends CrudRepository<StxfSubprojectSetupProcess,String>, JpaSpecificationExecutor<StxfSubprojectSetupProcess> {

    @Query("select u from StxfSubprojectSetupProcess u where u.id = ?1")
    public StxfSubprojectSetupProcess queryById(String id);

    /**
     * 功能描述：根据项目id查询流程信息，按创建时间升序
     */
    List<StxfSubprojectSetupProcess> findByProjectIdOrderByCreateTime(String projectId);

    /**
     * 功能描述：根据项目id和类型获取最近更新的流程实例
     */
    StxfSubprojectSetupProcess findFirstByProjectIdAndTypeOrderByUpdateTimeDesc(String projectId,Integer type);
}
