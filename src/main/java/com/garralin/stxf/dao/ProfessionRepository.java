/*
 * Reads Profession rows by level, by pcode, by code, or by name combined with level or pcode. It
 * builds on the inherited CRUD and Specification queries. The two name lookups return their
 * matches sorted by code.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.Profession;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ProfessionRepository extends CrudRepository<Profession, String>, JpaSpecificationExecutor<Profession> {

    @Query("select u from Profession u where u.level = ?1")
    List<Profession> queryByLevel(Integer level);

    @Query("select u from Profession u where u.pcode = ?1")
    List<Profession> queryByPcode(String pcode);

    /**
     * This is a single-result query. It yields null when no code matches, and Spring Data throws
     * IncorrectResultSizeDataAccessException if two rows share the code.
     */
    @Query("select u from Profession u where u.code = ?1")
    Profession queryByCode(String code);

    @Query("select u from Profession u where u.name = ?1 and u.level = ?2 order by u.code")
    List<Profession> queryByNameAndLevel(String name, int level);

    @Query("select u from Profession u where u.name = ?1 and u.pcode = ?2 order by u.code")
    List<Profession> queryByNameAndPcode(String name, String pcode);

}
