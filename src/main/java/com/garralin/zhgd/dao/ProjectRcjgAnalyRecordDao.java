/*
 * Repository for ProjectRcjgAnalyRecord rows, the per-item results of an analysis. It reads them
 * by id, by state, by project or by analysis, deletes them by project, and provides a native query
 * that joins each record to its item definition for display.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectRcjgAnalyRecord;

import java.util.List;
import java.util.Map;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.data.repository.query.Param;

public interface ProjectRcjgAnalyRecordDao extends CrudRepository<ProjectRcjgAnalyRecord, String>, JpaSpecificationExecutor<ProjectRcjgAnalyRecord> {

    /**
     * Returns null when absent.
     */
    @Query("select u from ProjectRcjgAnalyRecord u where u.id = ?1")
    ProjectRcjgAnalyRecord queryById(String id);

    /**
     * Oldest first by createTime.
     */
    @Query("select u from ProjectRcjgAnalyRecord u where u.analyState = ?1 order by u.createTime")
    List<ProjectRcjgAnalyRecord> queryByState(Integer state);

    /**
     * Returns an empty list when the project has no records.
     */
    @Query("select u from ProjectRcjgAnalyRecord u where u.projectId = ?1")
    List<ProjectRcjgAnalyRecord> queryByProjectId(String projectId);
    /**
     * 批量删除
     * @param projectId 项目产品id
     */
    @Modifying
    @Query("delete from ProjectRcjgAnalyRecord u where u.projectId = ?1")
    void deleteByProjectId(String projectId);
    /**
     * 根据分析结果id获取详情
     */
    @Query("select u from ProjectRcjgAnalyRecord u where u.analyId = ?1")
    List<ProjectRcjgAnalyRecord> queryByAnalyId(String analyId);

    /**
     * Native SQL whose single argument is compared with r.analy_id, not project_id, so it returns
     * the records of one analysis. A left join adds item fields such as mapUrl, layer_alias as
     * analName and doubt_level as type, and rows come sorted by the item's sort. Each map is keyed
     * by the column aliases. A record with no matching item still appears, with null item fields.
     */
    @Query(value = " select  r.id , r.analy_id  as analId, r.analy_state as analState,\n" +
            "  r.analy_result as analResult, r.remark, r.project_id as projectId, a.map_url as mapUrl, \n" +
            "  r.analy_item_key as analItemKey, r.total_yzmj as totalYzmj, a.layer_alias as analName, a.message, a.doubt_level as type, a.sort, a.table_config as tableConfig from tb_project_rcjg_analy_record r\n" +
            "   left join tb_project_rcjg_analy_item a on a.id =r.analy_item_id \n" +
            "  where  r.analy_id  = ?1 order by a.sort ", nativeQuery = true)
    List<Map<String, Object>> queryByRecordByProjectId(String projectId);

    /**
     * Matches the list against projectId and bulk-deletes every record of each listed project.
     */
    @Modifying
    @Query("delete from ProjectRcjgAnalyRecord u where u.projectId in (:ids)")
    void batchDeleteByIds(@Param("ids") List<String> ids);
}
