/*
 * Lombok data class with an int id and a name; not a JPA entity.
 */
package com.example.website.entity;

import lombok.Data;

@Data
public class User {

    private int id;
    private String name;
}
