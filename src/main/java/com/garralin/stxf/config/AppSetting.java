/*
 * Adds application-project.properties as a property source and registers a bean bound to the
 * project prefix, which declares no fields.
 */
package com.garralin.stxf.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@ConfigurationProperties(prefix = "project")
@Component
@PropertySource("classpath:application-project.properties")
public class AppSetting {

}
