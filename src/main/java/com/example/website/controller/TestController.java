/*
 * Test pages: one renders a template with fixed values, one shows the name stored in a test row
 * (the row SystemPageController links each submitted post to), and one only logs a posted form
 * field.
 */
package com.example.website.controller;

import com.example.website.entity.User;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class TestController {

    @GetMapping(value = "/test")
    public ModelAndView test(ModelAndView modelAndView) {
        modelAndView.setViewName("test");
        modelAndView.addObject("name", "DEMOUSER");
        // Title and Description hold HTML markup as plain strings; how they appear depends on
        // whether the template escapes them.
        modelAndView.addObject("Title", "<p>test</p>");
        modelAndView.addObject("Description", "<p>test</p>");
        return modelAndView;
    }

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @GetMapping(value = "/test/show/{id}")
    public ModelAndView test2(ModelAndView modelAndView, @PathVariable("id") String id) {
        modelAndView.setViewName("test2");
        RowMapper<User> rowMapper = new BeanPropertyRowMapper(User.class);
        // id stays a String and is bound as a parameter, leaving conversion to the database; a
        // missing row becomes 404 rather than an index error on get(0).
        List<User> lists = jdbcTemplate.query("select * from test where id = ?", rowMapper, id);
        if (lists.isEmpty())
        {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND);
        }
        modelAndView.addObject("name", lists.get(0).getName());
        return modelAndView;
    }

    @PostMapping(value = "/test/submit")
    @ResponseBody
    public void testSubmit(String editormd)
    {
        System.out.println(editormd);
    }

}
