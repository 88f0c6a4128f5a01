/*
 * A repository for table registrations that finds the first one registered under a service name.
 */
package com.garralin.base.metadata.dao;

import com.garralin.base.metadata.domain.ModelObjectinfo;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ModelObjectinfoRepository extends JpaRepository<ModelObjectinfo, String> {
    ModelObjectinfo findFirstByServiceName(String serviceName);
}
