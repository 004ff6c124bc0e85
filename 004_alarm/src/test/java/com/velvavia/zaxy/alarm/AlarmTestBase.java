/*
 * Boots one Spring context with MockMvc for the alarm tests and points both outside hosts at a
 * single MockWebServer started in a static block. The dispatcher records each request and answers
 * menu keys, user lookups, and the transcription upload and result calls. For each push to the
 * incident system, it notes whether the pushed record's row already exists. Before the first test
 * the tables are wiped once, and before every test the test user is written to the cache through
 * RedisDataService. Subclasses call endpoints with getAs and postAs, seed rows with record, and
 * inspect outbound traffic with requests.
 */
package com.velvavia.zaxy.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * One shared context for every test class: the platform host and the transcription service are a
 * MockWebServer that answers what the part asks and keeps every request it got.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class AlarmTestBase {
    /**
     * Started in the static block, so its port exists before properties() hands it to Spring.
     */
    protected static final MockWebServer HOST = new MockWebServer();
    /**
     * Shared by every test and never cleared, so requests(path) also returns calls made by earlier
     * tests.
     */
    protected static final Queue<RecordedRequest> REQUESTS = new ConcurrentLinkedQueue<>();
    /** Alarm ids pushed to the incident system, each with whether its row was saved by then. */
    protected static final Map<String, Boolean> SAVED_AT_PUSH = new ConcurrentHashMap<>();
    /**
     * Set from the injected JdbcTemplate before each test, so the static dispatcher, which Spring
     * does not manage, can query the database. It is null until the first test starts.
     */
    static JdbcTemplate pushCheck;
    protected static final String USER_ID = "alarm-test-u1";
    protected static final String USER_PHONE = "13900000001";
    /**
     * Handed back as json_1best by the mocked result call; the tests treat it as an opaque JSON
     * string.
     */
    protected static final String TRANSCRIPT = "{\"st\":{\"rt\":[{\"ws\":[{\"cw\":[{\"w\":\"有人\"}]},{\"cw\":[{\"w\":\"打架\"}]}]}]}}";

    static {
        HOST.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                REQUESTS.add(request);
                String path = request.getRequestUrl().encodedPath();
                // The body is cloned before reading, because reading drains the buffer and the
                // recorded request must keep its body for later assertions. The row count then
                // tells whether the pushed record was already visible in the table.
                if (path.equals("/incident/api/record/fill/in")) {
                    String sourceId = JSON.parseObject(request.getBody().clone().readUtf8()).getString("sourceId");
                    SAVED_AT_PUSH.put(sourceId, pushCheck.queryForObject("SELECT COUNT(*) FROM zaxy_alarm_record WHERE id = ?", Integer.class, sourceId) > 0);
                }
                // Stays null for any path not matched below, so unknown calls still get code 200
                // with null data.
                Object data = null;
                if (path.equals("/api/authority/owner/menu")) {
                    // role "admin" holds every key of the part, any other role none
                    data = "admin".equals(request.getRequestUrl().queryParameter("roleId")) ?
                            List.of("app_operation", "blacklist_manage", "blacklist_record", "incident_manage",
                                    "model_manage", "model_record", "model_rule", "system_enum", "user_manage") : List.of();
                } else if (path.equals("/api/user/getOne")) {
                    // Only the test user's phone or the value T001 resolves to USER_ID; any other
                    // value gets null data, as for a user that does not exist.
                    String val = request.getRequestUrl().queryParameter("val");
                    data = USER_PHONE.equals(val) || "T001".equals(val) ? new JSONObject().fluentPut("id", USER_ID) : null;
                } else if (path.equals("/v2/api/upload")) {
                    // The upload uses its own code/content shape. The order id embeds the body
                    // size, so a 77-byte recording yields ORDER-77, which the ledger test checks.
                    return json(new JSONObject().fluentPut("code", "000000")
                            .fluentPut("content", new JSONObject().fluentPut("orderId", "ORDER-" + request.getBodySize())));
                } else if (path.equals("/v2/api/getResult")) {
                    // TRANSCRIPT is wrapped as a string inside one lattice entry, and that whole
                    // object is serialized again into orderResult, so the text sits two JSON
                    // strings deep.
                    String lattice = new JSONObject().fluentPut("lattice", List.of(new JSONObject().fluentPut("json_1best", TRANSCRIPT))).toJSONString();
                    return json(new JSONObject().fluentPut("code", "000000")
                            .fluentPut("content", new JSONObject().fluentPut("orderResult", lattice)));
                }
                // Envelope for every other path: numeric code 200 and the data chosen above.
                return json(new JSONObject().fluentPut("code", 200).fluentPut("data", data));
            }
        });
        try {
            // The server must be listening before the context is built, since properties() reads
            // its port. An IOException becomes IllegalStateException, and class initialization
            // fails.
            HOST.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points both the platform host property and the transcription host property at the mock's
     * root, so every outbound call lands on the dispatcher.
     */
    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        String url = host("");
        registry.add("velvavia.global.host", () -> url);
        registry.add("iflytek.host", () -> url);
    }

    /** The address of path on the host, as the part builds it. */
    protected static String host(String path) {
        // Always the loopback address plus the mock's port. host("") is the root used for the
        // properties and for stripping the prefix off export URLs.
        return "http://127.0.0.1:" + HOST.getPort() + path;
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toJSONString());
    }

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected RedisDataService redisDataService;

    /**
     * Token for USER_ID with role admin, which the menu mock grants every key. It is built per
     * instance, and JUnit creates a new instance for each test method.
     */
    protected final String admin = new TokenBean(USER_ID, "admin").toToken();

    /**
     * Static, so the wipe below runs once for all test classes in the JVM rather than before each
     * test; later tests see rows left by earlier ones.
     */
    private static boolean emptied;

    @BeforeEach
    void user() {
        // Refreshed on every test, so the dispatcher queries through the current context.
        pushCheck = jdbc;
        // the test database starts each run without the rows of the last one
        if (!emptied) {
            // Plain DELETE removes every row of the alarm tables and the two core config tables,
            // including rows already marked is_deleted.
            for (String table : List.of("zaxy_alarm_record", "zaxy_alarm_blacklist", "zaxy_alarm_callback",
                    "zaxy_statistics_record", "zaxy_user_role", "zaxy_warning_rule", "core_config_enum", "core_config_system")) {
                jdbc.update("DELETE FROM " + table);
            }
            emptied = true;
        }
        // The cached user matches the token's id and the mock's lookups. Its no and phone resolve
        // back to USER_ID, and its campusNo c1 is the campus whose phone the app test configures.
        RedisUser user = new RedisUser();
        user.setId(USER_ID);
        user.setNo("T001");
        user.setName("张三");
        user.setPhone(USER_PHONE);
        user.setSex("1");
        user.setRoleId("admin");
        user.setRoleName("本科生");
        user.setCampusNo("c1");
        user.setCampusName("东校区");
        user.setDepartmentName("计算机学院");
        // Rewritten before every test, so a cached user changed by one test does not carry into
        // the next.
        redisDataService.saveUser(user);
    }

    /** The requests the host got on this path. */
    protected static List<RecordedRequest> requests(String path) {
        return REQUESTS.stream().filter(r -> r.getRequestUrl().encodedPath().equals(path)).collect(Collectors.toList());
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Fails unless the HTTP status is 200, so business errors are checked through the message
        // field of the body. The body is decoded as UTF-8 to keep Chinese messages intact.
        String body = mvc.perform(request.characterEncoding("UTF-8")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
        return JSON.parseObject(body);
    }

    protected JSONObject getAs(String token, String url, Object... params) throws Exception {
        MockHttpServletRequestBuilder request = get(url);
        // params are name/value pairs. An odd trailing name is dropped, and each value goes
        // through String.valueOf, so a null value is sent as the text null.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i].toString(), String.valueOf(params[i + 1]));
        }
        // A null token sends no header, as an anonymous client would.
        if (token != null) {
            request.header("token", token);
        }
        return call(request);
    }

    protected JSONObject postAs(String token, String url, Object body) throws Exception {
        // The body is serialized with fastjson, so a Map arrives as the JSON object the controller
        // binds.
        MockHttpServletRequestBuilder request = post(url).contentType("application/json").content(JSON.toJSONString(body));
        if (token != null) {
            request.header("token", token);
        }
        return call(request);
    }

    /** Inserts an alarm record row and gives its id. */
    protected String record(String phone, String status, String landLine) {
        // Hutool snowflake ids keep seeded rows unique across tests that share the tables.
        String id = cn.hutool.core.util.IdUtil.getSnowflakeNextIdStr();
        // Fills only the columns the tests read. status and status_name get the same value,
        // is_blacklist and listen start at 0, and both times come from the database's now().
        jdbc.update("INSERT INTO zaxy_alarm_record (id, name, phone, sex, department_name, topic0, source, status, status_name,"
                        + " land_line, is_blacklist, listen, commit_time, create_time, is_deleted) VALUES (?,?,?,?,?,?,?,?,?,?,0,0,now(),now(),0)",
                id, "李四", phone, "2", "计算机学院", "治安", "线上报警", status, status, landLine);
        return id;
    }
}
