/*
 * Looks up the table registration for an external service name. It returns null for a null name or
 * when no registration exists.
 */
package com.garralin.base.metadata.service;

import com.garralin.base.metadata.dao.ModelObjectinfoRepository;
import com.garralin.base.metadata.domain.ModelObjectinfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ModelObjectinfoService {
    @Autowired
    private ModelObjectinfoRepository repository;

    /** 服务名登记的模型表，未登记为 null */
    public ModelObjectinfo findByServiceName(String serviceName) {
        // A null name short-circuits, so the repository is never queried with null.
        return serviceName == null ? null : repository.findFirstByServiceName(serviceName);
    }
}
