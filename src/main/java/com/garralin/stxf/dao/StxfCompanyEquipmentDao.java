/*
 * JpaRepository for StxfCompanyEquipment. It adds a paged native query that returns the equipment
 * rows of one company.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfCompanyEquipment;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface StxfCompanyEquipmentDao
        extends
        JpaRepository<StxfCompanyEquipment, String>,
        JpaSpecificationExecutor<StxfCompanyEquipment> {

    /**
     * Matches rows on f_companyid alone. Paging and any ordering are taken from the Pageable
     * argument.
     */
    @Query(value = "SELECT * FROM tb_project_stxf_company_equipment  where f_companyid=?1 ", nativeQuery = true)
    Page<StxfCompanyEquipment> findAllBycompanyid(String companyid, Pageable pageable);
}
