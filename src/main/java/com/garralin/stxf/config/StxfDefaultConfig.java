/*
 * Turns on JPA repositories in any dao package and entity scanning in any domain package under
 * com.garralin; classes elsewhere are ignored.
 */
package com.garralin.stxf.config;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@Configuration
@EnableJpaRepositories(value = {"com.garralin.**.dao"})//jpa扫描 其他包数据表会被忽略
@EntityScan(basePackages = {"com.garralin.**.domain"})//加载指定的实体类
public class StxfDefaultConfig {
}
