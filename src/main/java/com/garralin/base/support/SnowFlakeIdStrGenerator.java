/*
 * Hibernate id generator: keeps an id already set on the entity, otherwise returns the next
 * snowflake id as a decimal string.
 */
package com.garralin.base.support;

import java.io.Serializable;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * 实体主键生成器：雪花 id 的字符串形式；已赋值的 id 保留
 */
public class SnowFlakeIdStrGenerator implements IdentifierGenerator {
    /**
     * One worker with worker number 0 serves the whole class, so every entity using this generator
     * draws from one sequence.
     */
    private static final SnowflakeIdWorker WORKER = new SnowflakeIdWorker();

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) {
        Serializable id = session.getEntityPersister(null, object).getIdentifier(object, session);
        return id != null ? id : String.valueOf(WORKER.nextId());
    }
}
