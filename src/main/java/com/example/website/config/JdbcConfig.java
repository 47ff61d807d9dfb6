/*
 * Spring configuration class for JDBC; it declares no beans of its own.
 */
package com.example.website.config;

import org.springframework.context.annotation.Configuration;

@Configuration
public class JdbcConfig {
}
