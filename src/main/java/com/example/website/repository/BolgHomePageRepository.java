/*
 * Spring Data JPA repository for BolgHomePage entities keyed by Long, implemented at runtime.
 */
package com.example.website.repository;

import com.example.website.entity.BolgHomePage;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BolgHomePageRepository extends JpaRepository<BolgHomePage, Long> {
}
