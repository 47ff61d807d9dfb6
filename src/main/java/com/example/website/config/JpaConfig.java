/*
 * Switches on Spring Data JPA repository scanning in the repository package and annotation-driven
 * transactions, so interfaces there get generated implementations.
 */
package com.example.website.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableJpaRepositories(basePackages = "com.example.website.repository")
@EnableTransactionManagement
public class JpaConfig {
}
