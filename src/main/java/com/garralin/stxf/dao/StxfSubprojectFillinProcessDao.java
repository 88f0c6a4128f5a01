/*
 * Repository for fill-in process records. Its derived queries each filter by fill-in id and sort
 * by update time, returning the full history, only submitted rows, only one check result, or just
 * the latest row.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectFillinProcess;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * 填报流程信息表数据访问类
 */
public interface StxfSubprojectFillinProcessDao extends CrudRepository<StxfSubprojectFillinProcess,String>, JpaSpecificationExecutor<StxfSubprojectFillinProcess> {

    @Query("select u from StxfSubprojectFillinProcess u where u.id = ?1")
    public StxfSubprojectFillinProcess queryById(String id);

    /**
     * 功能描述：根据填报id查询流程信息，按更新时间升序
     */
    List<StxfSubprojectFillinProcess> findByFillinIdOrderByUpdateTime(String fillinId);

    /**
     * 功能描述：根据填报id查询已提交的流程信息，按更新时间降序
     */
    List<StxfSubprojectFillinProcess> findByFillinIdAndSubmitTimeNotNullOrderByUpdateTimeDesc(String fillinId);

    /**
     * 描述 根据填报id和审核结果查询流程信息，按更新时间降序
     *
     * @params [fillinId, checkResult]
     * @return java.util.List<com.garralin.stxf.domain.StxfSubprojectFillinProcess>
     */
    List<StxfSubprojectFillinProcess> findByFillinIdAndCheckResultOrderByUpdateTimeDesc(String fillinId,Integer checkResult);


    /**
     * Sorts the fill-in's records by update time descending and keeps the first, so it returns the
     * latest one, or null if there is none.
     */
    StxfSubprojectFillinProcess findFirstByFillinIdOrderByUpdateTimeDesc(String fillinId);
}
