/*
 * Repository for logged requests to the ministry-level indicator interface, with lookup by id and
 * filtering by Specification.
 */
package com.garralin.onemap.zbph.dao.zbsync;

import com.garralin.onemap.zbph.domain.zbsync.BjjkqqjlSyncDetail;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface BjjkqqjlSyncDetailRepository extends JpaRepository<BjjkqqjlSyncDetail, String>, JpaSpecificationExecutor<BjjkqqjlSyncDetail> {
}
