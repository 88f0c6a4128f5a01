/*
 * JpaRepository for StxfCompanyBook. It adds a paged native lookup of the book rows that belong to
 * one company.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfCompanyBook;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

public interface StxfCompanyBookDao
        extends
        JpaRepository<StxfCompanyBook, String>,
        JpaSpecificationExecutor<StxfCompanyBook> {

    /**
     * Filters on f_companyid only. Page size, offset and any sorting come from the Pageable passed
     * in.
     */
    @Query(value = "SELECT * FROM tb_project_stxf_company_book  where f_companyid=?1 ", nativeQuery = true)
    Page<StxfCompanyBook> findAllBycompanyid(String companyid, Pageable pageable);
}
