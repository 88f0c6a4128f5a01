/*
 * Reads Specialist rows from tb_stxf_specialist with native SQL. The queries split rows by the
 * type column, using values 1 and 2. Most of them keep one row per name, and some return pages
 * driven by the caller's Pageable.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.Specialist;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface SpecialistRepository extends CrudRepository<Specialist, String>, JpaSpecificationExecutor<Specialist> {

    @Query("select u from Specialist u where u.id = ?1")
    Specialist queryById(String id);

    @Query(value = "select * from tb_stxf_specialist where type =2", nativeQuery = true)
    Page<Specialist> getCitySpecialist(Pageable pageable);

    /**
     * For each name among type 1 rows whose profession matches the LIKE pattern, only the row with
     * the largest id is kept. The argument is used as the pattern as it is, so the caller must
     * supply any % wildcards; for example, "%a%" matches any profession containing "a".
     */
    @Query(value = "select * from tb_stxf_specialist  where id in(select max(id)   from tb_stxf_specialist WHERE profession like ?1 and type=1  group by name ) ", nativeQuery = true)
    List<Specialist> getListByRandom(String profession);

    /**
     * Applies the same per-name reduction as getListByRandom, but over type 2 rows.
     */
    @Query(value = "select * from tb_stxf_specialist  where id in(select max(id)   from tb_stxf_specialist WHERE profession like ?1 and type=2  group by name ) ", nativeQuery = true)
    List<Specialist> getListByRandom2(String profession);

    /**
     * Returns a paged list of type 1 specialists with one row per name, namely the row with the
     * largest id.
     */
    @Query(value = "select * from tb_stxf_specialist  where id in(select max(id) from tb_stxf_specialist WHERE type=1  group by name)", nativeQuery = true)
    Page<Specialist> getSpecialist(Pageable pageable);
}
