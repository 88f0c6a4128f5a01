/*
 * Repository for ProjectGdbhCbbcgdYjk rows that finds a row by yjbh, reads the highest sort value
 * and updates status or ruleStatus by id. The two updates are bulk JPQL statements, each in a
 * transaction that rolls back on any exception. They skip entities already loaded in the
 * persistence context, so those copies keep their old status until reloaded.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectGdbhCbbcgdYjk;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.transaction.annotation.Transactional;

public interface ProjectGdbhCbbcgdYjkRepository extends CrudRepository<ProjectGdbhCbbcgdYjk, String>, JpaSpecificationExecutor<ProjectGdbhCbbcgdYjk> {

  /**
   * Returns null when nothing matches; a duplicate yjbh makes the single-result query fail.
   */
  @Query(" select y from ProjectGdbhCbbcgdYjk y where y.yjbh = ?1 ")
  ProjectGdbhCbbcgdYjk findByYjbh(String yjbh);

  /**
   * Gives the largest sort value, for example 7 when rows hold 3 and 7, and null when the table is
   * empty, so callers computing the next value must handle null.
   */
  @Query(" select max(y.sort) from ProjectGdbhCbbcgdYjk y")
  Integer queryMaxSort();

  /**
   * 更新预检 状态
   * @param id 预检id
   * @param status 状态
   */
  @Transactional(rollbackFor = Exception.class )
  @Modifying
  @Query(" update ProjectGdbhCbbcgdYjk y set y.status = ?2 where y.id = ?1  ")
  void updateStatus(String id, Integer status);

  /**
   * 更新预检 规则状态
   * @param id 预检id
   * @param ruleStatus 规则状态
   */
  @Transactional(rollbackFor = Exception.class )
  @Modifying
  @Query(" update ProjectGdbhCbbcgdYjk y set y.ruleStatus = ?2 where y.id = ?1  ")
  void updateRuleStatus(String id, Integer ruleStatus);
}
