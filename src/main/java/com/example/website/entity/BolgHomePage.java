/*
 * JPA entity for one blog post row in the bolghomepage table; Lombok generates accessors, a
 * builder and both constructors, and the database assigns id on insert (IDENTITY). Posts published
 * from the editor get url "/test/show/" followed by bolgid.
 */
package com.example.website.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "bolghomepage")
public class BolgHomePage {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String title;
    private String content;
    private String author;
    private String date;
    private String url;
    private String postedBy;
    private String postedByUrl;
    private int bolgid;
    private String bolgName;
}
