/*
 * Runs the Flyway migrations from /db/zbph against the context's DataSource and tracks them in
 * t_zbph_history, a table separate from the other migration sets so their version numbers never
 * collide.
 */
package com.garralin.stxf.config;

import javax.sql.DataSource;

import org.flywaydb.core.Flyway;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
@Order(2)
public class ZbphFlywayConfig {

    private static final String BASE_SQL_LOCATION = "/db/zbph";

    private static final String ENCODING = "UTF-8";

    private static final Logger log = LoggerFactory.getLogger(ZbphFlywayConfig.class);

    @Autowired
    protected ApplicationContext applicationContext;

    @Bean
    public void indicatorMigrate() {
        try {
            DataSource dataSource = applicationContext.getBean(DataSource.class);

            // A non-empty schema without this history table is baselined rather than refused, and
            // clean is disabled so it cannot wipe the schema.
            Flyway flyway = Flyway.configure()
                    .dataSource(dataSource)
                    .locations(BASE_SQL_LOCATION)
                    .encoding(ENCODING)
                    .baselineOnMigrate(true)
                    .table("t_zbph_history")
                    .cleanDisabled(true)
                    .load();
            flyway.migrate();

        } catch (Exception e) {
            log.error("业务库更新失败", e);
            // Any failure, including a missing or ambiguous DataSource bean, stops the context
            // from starting.
            throw new IllegalStateException("业务库更新失败", e);
        }
    }
}
