/*
 * Starts the whole application against the test profile's database and points the platform host
 * setting at a static MockWebServer. Before each test it clears the sedu tables and the config
 * table, caches user sedu-u1 in Redis, builds a token for it and empties POSTED. getT and postT
 * attach that token. The mock answers role-key lookups and queues every other request in POSTED
 * for tests to inspect.
 */
package com.velvavia.zaxy.sedu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Runs the part from its application class on a test database; the platform host is a
 * MockWebServer that grants the sedu keys and records what else reaches it.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
abstract class SeduTestBase {
    /**
     * The role keys granted to every user except nokeys. They cover the manager and app pages the
     * tests call.
     */
    static final List<String> KEYS = List.of("app_carousel", "app_resource", "carousel_list", "resource_list",
            "resource_level", "exam_type", "exam_question", "exam_record", "read_record");
    /**
     * Static so that the server exists before the Spring context starts and the
     * DynamicPropertySource can read its URL. One server is shared by all test classes.
     */
    static final MockWebServer HOST = new MockWebServer();
    static final LinkedBlockingQueue<RecordedRequest> POSTED = new LinkedBlockingQueue<>();

    static {
        HOST.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Menu lookups get code 200 with the key list. A userId of nokeys gets an empty
                // list, which the 403 rule test relies on.
                if (request.getPath().startsWith("/api/authority/owner/menu")) {
                    List<String> keys = request.getPath().contains("userId=nokeys") ? List.of() : KEYS;
                    return new MockResponse().setBody(JSON.toJSONString(new JSONObject().fluentPut("code", 200).fluentPut("data", keys)));
                }
                // Every other request, such as an exam result push, is queued so that tests can
                // poll it.
                POSTED.add(request);
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
    }

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    RedisDataService redisDataService;

    String token;

    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        // The trailing slash is stripped so the application can append paths that begin with "/".
        registry.add("velvavia.global.host", () -> HOST.url("").toString().replaceAll("/$", ""));
    }

    @BeforeEach
    void reset() {
        // The rows of every test start from empty tables, and core_config_system is cleared too,
        // so the per-question score exists only where a test inserts it.
        for (String table : List.of("sedu_carousel_map", "sedu_resource", "sedu_resource_level", "sedu_question_bank",
                "sedu_exam_type", "sedu_user_exam", "sedu_user_read", "core_config_system")) {
            jdbc.update("delete from " + table);
        }
        RedisUser user = new RedisUser();
        user.setId("sedu-u1");
        user.setNo("S001");
        user.setName("张三");
        user.setRoleId("student");
        // Login and the read record look the user up in this cache entry, which supplies no S001
        // and name 张三.
        redisDataService.saveUser(user);
        // The token's user id matches the cached user, so endpoints that read the user from the
        // token find sedu-u1.
        token = new TokenBean("sedu-u1", "student", "张三").toToken();
        POSTED.clear();
    }

    MockHttpServletRequestBuilder getT(String url) {
        return get(url).header("token", token);
    }

    MockHttpServletRequestBuilder postT(String url, Object body) {
        // The body is serialised with fastjson and sent as a JSON request body, not as form
        // parameters.
        return post(url).header("token", token).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body));
    }
}
