/*
 * End-to-end tests that drive the real Spring context over HTTP through MockMvc and read the same
 * rows back through both repositories. Before every test the shared session logs in through the
 * editor URL, so requests sent with that session act as the editor and requests without it must be
 * refused. Posts are created through the add helper, which returns the id parsed from the response
 * body. Titles carry System.nanoTime() so each test finds its own row among whatever data already
 * exists. The class-level @Transactional makes Spring roll back each test's transaction when the
 * test ends.
 */
package com.example.website;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.example.website.entity.BolgHomePage;
import com.example.website.repository.BolgHomePageRepository;
import com.example.website.repository.TestRepository;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
@Transactional
class WebsiteApplicationTests {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private BolgHomePageRepository bolgHomePageRepository;

    @Autowired
    private TestRepository testRepository;

    /**
     * JUnit builds a new instance of the test class for each test method, so every test starts
     * with a fresh session that logIn then authorises.
     */
    private final MockHttpSession editor = new MockHttpSession();

    /**
     * The editor page for admin/admin marks this session as logged in; requests made without
     * .session(editor) stay anonymous.
     */
    @BeforeEach
    void logIn() throws Exception
    {
        mockMvc.perform(get("/system/editor/admin/admin").session(editor)).andExpect(status().isOk());
    }

    private int add(String title) throws Exception
    {
        return add(title, "2026-01-01");
    }

    /**
     * The JSON is built by string concatenation, so title and date must contain no quote or
     * backslash. Every post gets bolgid 7 and postedBy "by-" plus the title, which later
     * assertions rely on.
     */
    private int add(String title, String date) throws Exception
    {
        String json = "{\"title\":\"" + title + "\",\"content\":\"c\",\"author\":\"a\",\"date\":\"" + date + "\","
                + "\"url\":\"/u\",\"postedBy\":\"by-" + title + "\",\"postedByUrl\":\"/p\",\"bolgid\":7,\"bolgName\":\"b\"}";
        // The response body is the new row's id as plain text. A non-numeric body makes
        // Integer.parseInt throw, which fails the calling test.
        String id = mockMvc.perform(post("/heartstar/add").session(editor).contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return Integer.parseInt(id);
    }

    @Test
    void addNeedsEditorAndPostIsListed() throws Exception
    {
        // Without the editor session, adding must be refused before any row is written.
        mockMvc.perform(post("/heartstar/add").contentType(MediaType.APPLICATION_JSON).content("{\"title\":\"anonymous\"}"))
                .andExpect(status().isForbidden());
        String title = "listed-" + System.nanoTime();
        int id = add(title);
        // A JSONPath filter returns a list of matches, so hasItem is used instead of comparing
        // against a single value.
        mockMvc.perform(get("/heartstar/getAllData"))
                .andExpect(jsonPath("$[?(@.id == " + id + ")].title").value(hasItem(title)))
                .andExpect(jsonPath("$[?(@.id == " + id + ")].postedBy").value(hasItem("by-" + title)))
                .andExpect(jsonPath("$[?(@.id == " + id + ")].bolgid").value(hasItem(7)));
    }

    @Test
    void searchByTitlePartByColumnValueAndBadKey() throws Exception
    {
        String title = "search-" + System.nanoTime();
        int id = add(title);
        // Dropping the first two characters, for example "search-42" becomes "arch-42", checks
        // that title search matches part of a title.
        mockMvc.perform(get("/heartstar/getAllData/title/" + title.substring(2)))
                .andExpect(jsonPath("$[*].id").value(hasItem(id)));
        // The postedBy value is unique to this post, so exactly one row must match.
        mockMvc.perform(get("/heartstar/getAllData/postedBy/by-" + title))
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].id").value(id));
        // The bare title is a substring of "by-" plus the title, yet no row comes back, so
        // postedBy is matched on the whole value and not on a part.
        mockMvc.perform(get("/heartstar/getAllData/postedBy/" + title))
                .andExpect(content().json("[]"));
        // A key that names no column must yield an empty list rather than rows.
        mockMvc.perform(get("/heartstar/getAllData/1=1 or id/1"))
                .andExpect(content().json("[]"));
    }

    @Test
    void deleteNeedsEditorAndGivesOneThenZero() throws Exception
    {
        int id = add("delete-" + System.nanoTime());
        // Anonymous delete is refused, so the row still exists for the next call.
        mockMvc.perform(delete("/heartstar/delete/" + id)).andExpect(status().isForbidden());
        // The body is the count of removed rows: 1 the first time, then 0 once the row is gone.
        mockMvc.perform(delete("/heartstar/delete/" + id).session(editor)).andExpect(content().string("1"));
        mockMvc.perform(delete("/heartstar/delete/" + id).session(editor)).andExpect(content().string("0"));
    }

    @Test
    void vue2GivesPlainText() throws Exception
    {
        mockMvc.perform(get("/vue2")).andExpect(content().string("vue2"));
    }

    /**
     * CapturedOutput records standard output during the test, so the endpoint must print the
     * submitted editormd text there.
     */
    @Test
    void testSubmitPrintsText(CapturedOutput output) throws Exception
    {
        String text = "printed-" + System.nanoTime();
        mockMvc.perform(post("/test/submit").param("editormd", text)).andExpect(status().isOk());
        assertThat(output.getOut()).contains(text);
    }

    @Test
    void repositoriesReadAddedPost() throws Exception
    {
        String title = "repository-" + System.nanoTime();
        int id = add(title);
        assertThat(bolgHomePageRepository.findAll()).extracting(BolgHomePage::getPostedBy).contains("by-" + title);
        // TestRepository takes a Long id, hence the widening cast from the int returned by add.
        assertThat(testRepository.findById((long) id)).get().extracting(BolgHomePage::getTitle).isEqualTo(title);
    }

    @Test
    void homePageShowsNewestPost() throws Exception
    {
        String title = "newest-" + System.nanoTime();
        // ISO dates compare as strings in date order, so "9999-12-31" sorts after any real date
        // and this post should be the newest.
        add(title, "9999-12-31");
        mockMvc.perform(get("/")).andExpect(content().string(containsString(">" + title + "</a>")));
    }

    @Test
    void vuePageLoadsVueFromWebjar() throws Exception
    {
        String page = mockMvc.perform(get("/vue")).andExpect(status().isOk())
                .andExpect(content().string(containsString("/heartstar/getAllData")))
                .andReturn().getResponse().getContentAsString();
        // Takes the src of the first script tag, which should point at the Vue library served from
        // a webjar.
        Matcher script = Pattern.compile("<script src=\"([^\"]+)\"").matcher(page);
        assertThat(script.find()).isTrue();
        // A 200 here shows the script URL written into the page really resolves.
        mockMvc.perform(get(script.group(1))).andExpect(status().isOk());
    }

    @Test
    void editorOpensOnlyForAdmin() throws Exception
    {
        // This request has no session, showing that the admin/admin path alone opens the editor
        // and fills in the demouser author.
        mockMvc.perform(get("/system/editor/admin/admin"))
                .andExpect(content().string(containsString("value=\"demouser\"")))
                .andExpect(content().string(containsString("action=\"/system/editor/submit\"")));
        // A wrong password sends the caller back to the home page instead of showing the form.
        mockMvc.perform(get("/system/editor/admin/wrong")).andExpect(redirectedUrl("/"));
    }

    @Test
    void editorPublishesPostShowingMarkdownOnlyWhenLoggedIn() throws Exception
    {
        String title = "published-" + System.nanoTime();
        // Anonymous publishing is refused before any row is created.
        mockMvc.perform(post("/system/editor/submit").param("editormd", "anonymous").param("title", title))
                .andExpect(status().isForbidden());
        mockMvc.perform(post("/system/editor/submit").session(editor).param("editormd", "# markdown of " + title)
                .param("author", "demouser").param("title", title).param("content", "summary"))
                .andExpect(status().isOk());
        // The submit endpoint returns no id, so the new row is found by its unique title.
        BolgHomePage post = bolgHomePageRepository.findAll().stream()
                .filter(row -> title.equals(row.getTitle())).findFirst().orElseThrow();
        // The stored url is derived from bolgid, for example bolgid 12 gives "/test/show/12".
        assertThat(post.getUrl()).isEqualTo("/test/show/" + post.getBolgid());
        // LocalDate.toString gives yyyy-MM-dd, the same format the stored date must use.
        assertThat(post.getDate()).isEqualTo(LocalDate.now().toString());
        // The show page must contain the raw markdown text, not only the content summary.
        mockMvc.perform(get(post.getUrl())).andExpect(content().string(containsString("# markdown of " + title)));
    }

    @Test
    void testPageShowsMarkupUnescaped() throws Exception
    {
        // Checks the test page renders the upper-cased name and inserts the div markup as-is,
        // unescaped, alongside the editormd form field.
        mockMvc.perform(get("/test"))
                .andExpect(content().string(containsString("DEMOUSER")))
                .andExpect(content().string(containsString("<div><p>test</p></div>")))
                .andExpect(content().string(containsString("name=\"editormd\"")));
    }
}
