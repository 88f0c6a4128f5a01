/*
 * Repository for OutCheckGty rows, adding a query that lists every row in a given state.
 */
package com.garralin.zhgd.dao;

import com.garralin.zhgd.domain.OutCheckGty;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;

public interface OutCheckGtyDao extends CrudRepository<OutCheckGty, String>, JpaSpecificationExecutor<OutCheckGty>  {

    /**
     * Returns an empty list when no row has this state.
     */
    List<OutCheckGty> findByState(Integer state);
}
