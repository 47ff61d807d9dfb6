/*
 * Another Spring Data JPA repository over BolgHomePage entities with Long ids.
 */
package com.example.website.repository;

import com.example.website.entity.BolgHomePage;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TestRepository extends JpaRepository<BolgHomePage, Long> {
}
