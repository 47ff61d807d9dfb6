/*
 * Serves the landing page and two small routes. The root handler reads the newest posts straight
 * from the bolghomepage table through JdbcTemplate and hands them to the index template, while the
 * vue routes return a view name or plain text.
 */
package com.example.website.controller;

import com.example.website.entity.BolgHomePage;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class MyController {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @GetMapping(value = "/")
    public ModelAndView index(ModelAndView modelAndView)
    {
        modelAndView.setViewName("index");
        RowMapper<BolgHomePage> rowMapper = new BeanPropertyRowMapper(BolgHomePage.class);
        // ORDER BY date DESC with LIMIT 5 yields at most five rows, newest first; an empty table
        // gives an empty list, not an error.
        List<BolgHomePage> lists = jdbcTemplate.query("select * from bolghomepage ORDER BY  date DESC LIMIT 5;",rowMapper);
        modelAndView.addObject("data", lists);
        return modelAndView;
    }

    @GetMapping(value = "/vue")
    public String vue()
    {
        return "vue";
    }

    @GetMapping(value = "/vue2")
    @ResponseBody
    public String vue2()
    {
        // @ResponseBody makes this the literal response text "vue2", whereas vue() returns a
        // template name.
        return "vue2";
    }

}
