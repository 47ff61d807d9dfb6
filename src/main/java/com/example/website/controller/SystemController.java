/*
 * JSON endpoints over the bolghomepage table, all running SQL through the injected JdbcTemplate.
 * Two read routes return rows mapped onto BolgHomePage. The delete and add routes change the table
 * only when the HTTP session carries the "editor" attribute, which SystemPageController sets after
 * a matching login. Because the class carries @ResponseBody, every return value is written as the
 * response body rather than resolved as a view name.
 */
package com.example.website.controller;

import com.example.website.entity.BolgHomePage;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Controller;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.server.ResponseStatusException;

@Controller
@ResponseBody
public class SystemController {

    //注入JdbcTemplate
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @GetMapping(value = "/heartstar/getAllData")
    @ResponseBody
    public List<BolgHomePage> getAllData()
    {
        // BeanPropertyRowMapper fills each BolgHomePage by matching column names to property
        // names.
        RowMapper<BolgHomePage> rowMapper = new BeanPropertyRowMapper(BolgHomePage.class);
        List<BolgHomePage> lists = jdbcTemplate.query("select * from bolghomepage",rowMapper);
        return lists;
    }

    @GetMapping(value = "/heartstar/getAllData/{key}/{value}")
    @ResponseBody
    public List<BolgHomePage> getAllDataByKeyValue(@PathVariable("key") String key, @PathVariable("value") String value)
    {
        RowMapper<BolgHomePage> rowMapper = new BeanPropertyRowMapper(BolgHomePage.class);
        // A title lookup is a substring search: value "java" binds as "%java%" and matches any
        // title containing it; % or _ typed into value also act as wildcards.
        if (key.equals("title"))
        {
            List<BolgHomePage> lists = jdbcTemplate.query("select * from bolghomepage where " + key + " like ?",
                    rowMapper, "%" + value + "%");
            return lists;
        }
        // the column name goes into the SQL text, so only plain identifiers are accepted
        if (!key.matches("[A-Za-z_][A-Za-z0-9_]*"))
        {
            return Collections.emptyList();
        }
        //注入PreparedStatement参数避免SQL注入
        List<BolgHomePage> lists = jdbcTemplate.query(con -> {
                    PreparedStatement ps = con.prepareStatement(
                            "select * from bolghomepage where " + key + " = ?");
                    ps.setString(1, value);
                    return ps;
                },
                rowMapper);
        return lists;
    }


    @DeleteMapping(value = "/heartstar/delete/{id}")
    @ResponseBody
    public int deleteById(@PathVariable("id") int id, @SessionAttribute(name = "editor", required = false) String editor)
    {
        // required = false turns a missing session attribute into null, so a caller without an
        // editor login gets 403 rather than a binding error.
        if (editor == null)
        {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN);
        }
        // Returns the affected row count: 1 when the id existed, 0 when it did not.
        return jdbcTemplate.update("delete from bolghomepage where id = ?", id);
    }

    @PostMapping(value = "/heartstar/add")
    @ResponseBody
    public int add(@Validated @RequestBody BolgHomePage bolgHomePage, @SessionAttribute(name = "editor", required = false) String editor)
    {
        if (editor == null)
        {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN);
        }
        System.out.println(bolgHomePage);
        //插入语句
        String sql = "insert into bolghomepage(title, content, author, date, url, postedBy, postedByUrl, bolgid, bolgName) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        //KeyHolder 保存新插入数据的自增id
        KeyHolder holder = new GeneratedKeyHolder();
        //创建PreparedStatementCreator设置参数
        PreparedStatementCreator psc = connection -> {
            // RETURN_GENERATED_KEYS lets the driver hand back the auto-increment id, which
            // update() stores in holder; placeholder indexes 1 to 9 must follow the column order
            // in sql.
            PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, bolgHomePage.getTitle());
            ps.setString(2, bolgHomePage.getContent());
            ps.setString(3, bolgHomePage.getAuthor());
            ps.setString(4, bolgHomePage.getDate());
            ps.setString(5, bolgHomePage.getUrl());
            ps.setString(6, bolgHomePage.getPostedBy());
            ps.setString(7, bolgHomePage.getPostedByUrl());
            ps.setInt(8, bolgHomePage.getBolgid());
            ps.setString(9, bolgHomePage.getBolgName());
            return ps;
        };
        //执行插入
        jdbcTemplate.update(psc, holder);
        //获取插入的数据的id
        int newPostId = holder.getKey().intValue();
        // holder is read only after update() has run; the new id is copied onto the bound entity
        // and returned as the body.
        bolgHomePage.setId(newPostId);
        return bolgHomePage.getId();
    }
}
