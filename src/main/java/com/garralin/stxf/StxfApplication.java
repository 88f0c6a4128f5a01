/*
 * Starts the Spring Boot application with Spring caching enabled, scanning every package under
 * com.garralin so beans from the onemap, zhgd and web packages load.
 */
package com.garralin.stxf;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

@SpringBootApplication(scanBasePackages = "com.garralin")
@EnableCaching
public class StxfApplication {

    public static void main(String[] args) {
        SpringApplication.run(StxfApplication.class, args);
    }
}
