/*
 * Handles editor login and post submission. index compares path variables with the editor.username
 * and editor.password properties and, on a match, stores the username as the "editor" session
 * attribute that gates this class's submit route and SystemController's add and delete routes.
 * testSubmit then writes two linked rows: the editor text into test, and a bolghomepage entry
 * whose url and bolgid point at that test row, so the link leads to TestController's /test/show
 * page.
 */
package com.example.website.controller;

import com.example.website.entity.BolgHomePage;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttribute;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class SystemPageController {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${editor.username}")
    private String editorUsername;

    @Value("${editor.password}")
    private String editorPassword;

    @GetMapping(value = "/system/editor/{username}/{password}")
    public ModelAndView index(@PathVariable("username") String username, @PathVariable("password") String password, ModelAndView modelAndView, HttpServletRequest request) {
        if (username.equals(editorUsername) && password.equals(editorPassword))
        {
            request.getSession().setAttribute("editor", username);
            modelAndView.setViewName("system/editor");
            modelAndView.addObject("author", "demouser");
        }
        else{
            // Any mismatch redirects to "/", MyController's landing page, without setting the
            // session attribute.
            modelAndView.setViewName("redirect:/");
        }
        return modelAndView;
    }

    @PostMapping(value = "/system/editor/submit")
    @ResponseBody
    public void testSubmit(String editormd, String author, String title, String content, @SessionAttribute(name = "editor", required = false) String editor)
    {
        if (editor == null)
        {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN);
        }
        // Unannotated String parameters bind from request parameters of the same name, so
        // editormd, author, title and content come from the posted form and are null when absent.
        System.out.println(editormd + "\n" + author + "\n" + title + "\n" + content);
        String sql = "insert into test(name) values(?)";
        KeyHolder holder = new GeneratedKeyHolder();
        PreparedStatementCreator psc = connection -> {
            PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, editormd);
            return ps;
        };
        //执行插入
        jdbcTemplate.update(psc, holder);
        //获取插入的数据的id
        int newUserId = holder.getKey().intValue();
        System.out.println("newUserId=" + newUserId);

        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of shared
        // state; the pattern gives today's date as year-month-day text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The test row's id links the two records: for id 7, bolgid is 7 and url is
        // "/test/show/7"; bolgName is the four-letter text "null", not SQL NULL, and postedBy
        // repeats author.
        BolgHomePage bolgHomePage = BolgHomePage.builder().title(title).content(content)
                .author(author).bolgid(newUserId).bolgName("null")
                .url("/test/show/" + newUserId).date(simpleDateFormat.format(new Date()))
                .postedBy(author).postedByUrl("/").build();

        String sql2 = "insert into bolghomepage(title, content, author, date, url, postedBy, postedByUrl, bolgid, bolgName) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        KeyHolder holder2 = new GeneratedKeyHolder();
        //创建PreparedStatementCreator设置参数
        PreparedStatementCreator psc2 = connection -> {
            PreparedStatement ps = connection.prepareStatement(sql2, Statement.RETURN_GENERATED_KEYS);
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
        jdbcTemplate.update(psc2, holder2);
        //获取插入的数据的id
        int newPostId = holder2.getKey().intValue();
        // The two inserts run as separate updates with nothing here joining them in one
        // transaction, so if the second fails the test row stays; the new post id is set on the
        // local entity only and the response body is empty.
        bolgHomePage.setId(newPostId);

    }
}
