/*
 * JpaRepository for StxfCompanyPersonnel. It adds a paged native query that returns the personnel
 * rows of one company.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfCompanyPersonnel;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface StxfCompanyPersonnelDao
        extends
        JpaRepository<StxfCompanyPersonnel, String>,
        JpaSpecificationExecutor<StxfCompanyPersonnel> {

    /**
     * Restricts rows to one f_companyid. How many rows come back and in what order depends on the
     * Pageable.
     */
    @Query(value = "SELECT * FROM tb_project_stxf_company_personnel  where f_companyid=?1 ", nativeQuery = true)
    Page<StxfCompanyPersonnel> findAllBycompanyid(String companyid, Pageable pageable);
}
