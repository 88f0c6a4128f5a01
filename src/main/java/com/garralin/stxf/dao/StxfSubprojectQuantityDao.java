/*
 * Repository for subproject quantity records, offering a JPQL lookup by id and a bulk delete of
 * all rows for one contract id.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfSubprojectQuantity;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface StxfSubprojectQuantityDao extends CrudRepository<StxfSubprojectQuantity,String>, JpaSpecificationExecutor<StxfSubprojectQuantity> {
    @Query("select u from StxfSubprojectQuantity u where u.id = ?1")
    public StxfSubprojectQuantity queryById(String id);


    /**
     * This is a bulk JPQL delete, so it needs an active transaction and skips entity callbacks and
     * cascades. Entities already loaded stay in memory unchanged.
     */
    @Modifying
    @Query("delete from StxfSubprojectQuantity u where u.contractId = ?1")
    void deleteByContractId(String contractId);
}
