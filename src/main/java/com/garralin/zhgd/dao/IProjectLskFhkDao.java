package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.ProjectLskFhk;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

/**
 * 返回库
 */
public interface IProjectLskFhkDao extends CrudRepository<ProjectLskFhk, String>, JpaSpecificationExecutor<ProjectLskFhk> {

}
