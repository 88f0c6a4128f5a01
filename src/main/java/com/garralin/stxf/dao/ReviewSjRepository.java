/*
 * Finds ReviewSj records by id, by childName, or as the first record with a given name.
 */
package com.garralin.stxf.dao;

import com.garralin.stxf.domain.ReviewSj;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface ReviewSjRepository extends CrudRepository<ReviewSj, String>, JpaSpecificationExecutor<ReviewSj> {

    @Query("select u from ReviewSj u where u.id = ?1")
    ReviewSj queryById(String id);

    List<ReviewSj> findByChildName(String childName);

    /**
     * No ordering is given, so when several records share the name, the database decides which one
     * comes back.
     */
    ReviewSj findFirstByName(String name);
}
