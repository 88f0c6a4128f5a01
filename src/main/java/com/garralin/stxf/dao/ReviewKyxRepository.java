/*
 * Looks up ReviewKyx records by id or by name. It also lists, for one xzqdm, those records that no
 * project setup references yet.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ReviewKyx;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ReviewKyxRepository extends CrudRepository<ReviewKyx, String>, JpaSpecificationExecutor<ReviewKyx> {

    @Query("select u from ReviewKyx u where u.id = ?1")
    ReviewKyx queryById(String id);

    List<ReviewKyx> findByName(String name);

    ReviewKyx findFirstByName(String name);

    /**
     * The left join followed by "t2.f_id is null" keeps only ReviewKyx rows that no
     * tb_stxf_project_setup row points at through f_review_kyx_id. The result is then narrowed to
     * f_check_state equal to p81 and to the given xzqdm.
     */
    @Query(value =
            "select t1.* from tb_stxf_review_kyx t1 left join tb_stxf_project_setup t2 on t1.f_id = t2.f_review_kyx_id where t2.f_id is null and t1.f_check_state = 'p81' and t1.xzqdm = ?1",
            nativeQuery = true)
    List<ReviewKyx> queryForSetup(String xzqdm);
}
