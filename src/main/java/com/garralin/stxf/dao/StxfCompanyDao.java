/*
 * Company data access. It offers a paged listing of all companies, a paged name search, delete by
 * id and a single lookup by f_id, next to the inherited JpaRepository methods.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.StxfCompany;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

/**
 * 企业信息Dao
 */
public interface StxfCompanyDao extends JpaRepository<StxfCompany, String>, JpaSpecificationExecutor<StxfCompany> {

    @Query(value = "SELECT * FROM tb_project_stxf_company", nativeQuery = true)
    Page<StxfCompany> findAllCompany(Pageable pageable);

    /**
     * Substring match: the argument is wrapped in % on both sides, so "abc" finds "xabcx". Any %
     * or _ inside the argument still acts as a wildcard.
     */
    @Query(value = "select * FROM tb_project_stxf_company t where t.f_name like CONCAT('%',?1,'%')", nativeQuery = true)
    Page<StxfCompany> findByNames(String names, Pageable pageable);

    @Override
    void deleteById(String id);

    /**
     * Returns null when no row has that f_id.
     */
    @Query(value = "select * FROM tb_project_stxf_company t where t.f_id=?1", nativeQuery = true)
    StxfCompany findbyid(String id);
}
