/*
 * Starts the Spring Boot application, whose auto-configuration scans this package and its
 * subpackages for components.
 */
package com.example.website;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class WebsiteApplication {

    public static void main(String[] args)
    {
        SpringApplication.run(WebsiteApplication.class, args);
    }
}
