/*
 * Repository for BaseFileDownload rows, with lookup by id and removal by the file they refer to.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.BaseFileDownload;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.repository.CrudRepository;

public interface IBaseFileDownloadDao extends CrudRepository<BaseFileDownload, String>, JpaSpecificationExecutor<BaseFileDownload> {

    /**
     * Returns null rather than an Optional when the id is unknown.
     */
    BaseFileDownload findBaseFileDownloadById(String id);

    /**
     * Derived delete, so it needs the caller's transaction.
     */
    @Modifying
    void deleteByFileId(String id);

}
