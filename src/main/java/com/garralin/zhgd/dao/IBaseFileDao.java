/*
 * Repository for BaseFile attachment rows, which are linked to their owner by relationId and
 * relationType. It offers lookups and several delete variants, all of which need a surrounding
 * transaction from the caller because they carry @Modifying.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.BaseFile;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface IBaseFileDao extends CrudRepository<BaseFile, String>, JpaSpecificationExecutor<BaseFile> {

    /**
     * Returns the row or null, instead of the Optional from findById.
     */
    BaseFile findBaseFileById(String id);

    /**
     * As a derived delete, it loads each matching entity and removes it one by one.
     */
    @Modifying
    void deleteByRelationIdAndRelationType(String id, String type);

    /**
     * Bulk JPQL delete that ignores relationType, removing every file of the owner at once.
     */
    @Modifying
    @Query("delete from BaseFile where relationId=?1")
    void deleteByRelationId(String id);

    /**
     * Bulk delete across several owners in one statement.
     */
    @Modifying
    @Query("delete from BaseFile where relationId in ?1")
    void deleteByRelationIds(List<String> ids);

    /**
     * Same as the list delete, but limited to one relationType.
     */
    @Modifying
    @Query("delete from BaseFile where relationId in ?1 and relationType = ?2")
    void deleteByRelationIds(List<String> ids, String fileType);

    List<BaseFile> findByRelationIdAndRelationType(String id, String type);

    List<BaseFile> findByRelationId(String id);

    /**
     * Removes the owner's files whose type is any of the listed types.
     */
    @Modifying
    @Query("delete from BaseFile u where u.relationId = ?1 and u.relationType in ?2")
    void deleteByRelationIdAndRelationTypes(String id, List<String> type);

}
