/*
 * The static block runs when the class is first loaded, which is before settings reads the mock
 * host's port. It snapshots the ids of the listed tables in other schemas and then starts the
 * host. After each test class, every row in those tables whose id is not in the snapshot is
 * deleted one by one. Helpers send MockMvc requests with or without a token, and seed users,
 * scoring terms and vehicles directly in Redis and the database.
 */
package com.velvavia.zaxy.unvehicle;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterAll;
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

/**
 * One Spring context for every test class: the part on a test database, an in-JVM broker, and one
 * MockWebServer for the platform host and the short-link service. Every request the host gets is
 * kept in CALLS.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class UnvehicleTestBase {
    static final MockWebServer HOST = new MockWebServer();
    /**
     * The mock server answers on its own threads while tests read this list, hence the
     * copy-on-write list. Nothing here clears it, so checks should match on something unique such
     * as a user id.
     */
    static final List<String> CALLS = new CopyOnWriteArrayList<>();
    /** Tables of other parts' databases that the tests write to, directly or through 007's code. */
    static final String[] FOREIGN = {"velvavia_zaxy_organ.og_user", "velvavia_zaxy_organ.og_user_student",
            "velvavia_zaxy_organ.og_user_organ", "velvavia_zaxy_organ.og_organ", "velvavia_zaxy_organ.core_role_group",
            "velvavia_zaxy_organ.organ_role_user", "velvavia_zaxy_data.school_user_unvehicle_deducted"};
    /** Their ids before the tests: every other row is removed after each test class. */
    static final Map<String, Set<String>> FOREIGN_BEFORE = new HashMap<>();

    static {
        // The connection names no database, so each table is addressed as schema.table.
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
            for (String table : FOREIGN) {
                FOREIGN_BEFORE.put(table, ids(c, table));
            }
        } catch (SQLException e) {
            // Without the database the class cannot initialise, so every test class fails
            // immediately.
            throw new IllegalStateException(e);
        }
        HOST.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath may be null, so it is replaced with an empty string before the prefix
                // checks.
                String path = StrUtil.nullToEmpty(request.getPath());
                // Reading the body consumes the recorded buffer, and each entry becomes the path,
                // a space, then the body text.
                CALLS.add(path + " " + request.getBody().readUtf8());
                // The menu lookup gets an empty list.
                if (path.startsWith("/api/authority/owner/menu")) {
                    return json("{\"code\":200,\"data\":[]}");
                }
                // The short-link request gets a fixed URL.
                if (path.startsWith("/tool/create/link")) {
                    return json("{\"code\":200,\"data\":{\"url\":\"http://s.test/abc\"}}");
                }
                // Any other path gets code 200 with an empty data string.
                return json("{\"code\":200,\"data\":\"\"}");
            }
        });
        try {
            HOST.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * If the query fails, for example because the table does not exist yet, the result is an empty
     * set. The snapshot then treats every later row in that table as new, so all of them are
     * deleted after the class.
     */
    static Set<String> ids(Connection c, String table) {
        Set<String> ids = new HashSet<>();
        // The table name is concatenated because identifiers cannot be bound as parameters.
        try (ResultSet r = c.createStatement().executeQuery("select id from " + table)) {
            while (r.next()) {
                ids.add(r.getString(1));
            }
        } catch (SQLException e) {
            // not made yet: the part's schema makes it at start
        }
        return ids;
    }

    @AfterAll
    static void removeForeignRows() throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
            for (String table : FOREIGN) {
                // One prepared delete per table is reused for each id.
                PreparedStatement delete = c.prepareStatement("delete from " + table + " where id = ?");
                // Ids are read again now, and only those missing from the snapshot are deleted.
                // Rows that existed before the tests are kept even if the tests changed them.
                for (String id : ids(c, table)) {
                    if (!FOREIGN_BEFORE.get(table).contains(id)) {
                        delete.setString(1, id);
                        delete.executeUpdate();
                    }
                }
            }
        }
    }

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        // HOST has already been started by the static block, so its port is real when this runs.
        String host = "http://127.0.0.1:" + HOST.getPort();
        registry.add("velvavia.global.host", () -> host);
        registry.add("velvavia.shortlink.url", () -> host + "/tool/create/link");
        registry.add("velvavia.rescore.key", () -> "test-rescore-key");
        registry.add("velvavia.global.static-path", () -> "target/test-static");
        // Redis database 7 keeps the cached users apart from the other indexes on the same server.
        registry.add("spring.redis.database", () -> 7);
        // An in-memory, non-persistent broker without JMX, so no broker has to be running outside
        // the JVM.
        registry.add("spring.activemq.broker-url", () -> "vm://unvehicle-test?broker.persistent=false&broker.useJmx=false");
        // createDatabaseIfNotExist lets the first run start on an empty server.
        registry.add("spring.datasource.url",
                () -> "jdbc:mariadb://127.0.0.1:3306/velvavia_zaxy_unvehicle_test?createDatabaseIfNotExist=true");
    }

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected RedisDataService redisDataService;

    /**
     * Every manager call uses this token; its user id must resolve in Redis, which manager()
     * ensures.
     */
    protected final String token = new TokenBean("t-manager", "manager").toToken();

    /** The manager of the tests is a known user. */
    @BeforeEach
    void manager() {
        // The manager user is saved again before each test whenever Redis lacks it, so the fixed
        // token always resolves.
        if (redisDataService.getUser("t-manager") == null) {
            RedisUser u = new RedisUser();
            u.setId("t-manager");
            u.setNo("M0001");
            u.setName("管理员");
            u.setRoleId("manager");
            redisDataService.saveUser(u);
        }
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    static String unique(String prefix) {
        // Keeps the snowflake id after its first eight characters. For example, a 19-digit id
        // leaves 11 digits behind the prefix.
        return prefix + IdUtil.getSnowflakeNextIdStr().substring(8);
    }

    protected JSONObject call(MockHttpServletRequestBuilder request, String tokenValue) {
        try {
            if (tokenValue != null) {
                request.header("token", tokenValue);
            }
            // The body is decoded as UTF-8 explicitly, so non-ASCII messages in replies compare
            // correctly.
            String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            return JSON.parseObject(body);
        } catch (Exception e) {
            // Checked exceptions from perform or parsing are rethrown unchecked, so test methods
            // need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    protected JSONObject getJson(String url, String... params) {
        MockHttpServletRequestBuilder b = get(url);
        // Params are read as name/value pairs, and a trailing unpaired name is ignored. For
        // example, a, b, c sets only a=b.
        for (int i = 0; i + 1 < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return call(b, token);
    }

    protected JSONObject postJson(String url, Object body) {
        // A String body is sent as it is; any other object is serialised to JSON by fastjson.
        return call(post(url).contentType("application/json").content(body instanceof String ? (String) body : JSON.toJSONString(body)), token);
    }

    /** A user in the organisation database and in the Redis user cache. */
    protected RedisUser user(String roleId) {
        RedisUser u = new RedisUser();
        u.setId(unique("u"));
        u.setNo(unique("N"));
        u.setName("测试" + u.getNo());
        // The phone is 138 followed by the last eight characters of the number. For example, a
        // 12-character number like N plus 11 digits gives an 11-character phone.
        u.setPhone("138" + u.getNo().substring(u.getNo().length() - 8));
        u.setRoleId(roleId);
        u.setRoleName(roleId);
        u.setDepartmentNo("D01");
        u.setDepartmentName("信息学院");
        // The user goes into both the Redis cache and og_user. og_user is in FOREIGN, so the row
        // is removed after the class.
        redisDataService.saveUser(u);
        jdbc.update("insert into velvavia_zaxy_organ.og_user (id, no, name, phone, role_id, idcard, create_time, is_deleted) values (?,?,?,?,?,?,now(),0)",
                u.getId(), u.getNo(), u.getName(), u.getPhone(), roleId, "ID" + u.getNo());
        return u;
    }

    /** The current scoring term (12 points), made once. */
    protected String currentTerm() {
        // An open term is reused if one covers the current time; otherwise one is inserted, so
        // repeated calls make at most one term while it stays open.
        List<String> ids = jdbc.queryForList("select id from vm_mode_term where is_deleted = 0 and start_time <= now() and end_time >= now()", String.class);
        if (!ids.isEmpty()) {
            return ids.get(0);
        }
        String id = unique("term");
        // The term runs from 30 days ago to 150 days ahead, with score 12, study_reduce_max 6,
        // duty_score 2 and max_add_score 6.
        jdbc.update("insert into vm_mode_term (id, name, start_time, end_time, score, study_reduce_max, duty_score, max_add_score, create_time, is_deleted) values (?,?,?,?,12,6,2,6,now(),0)",
                id, "本学期", DateUtil.offsetDay(DateUtil.date(), -30), DateUtil.offsetDay(DateUtil.date(), 150));
        return id;
    }

    /** A vehicle type without card and a finished vehicle of the user. */
    protected String vehicle(RedisUser u) {
        String typeId = unique("type");
        // Every call creates a new type, with is_vehicle_card 0 and a limit of 2.
        jdbc.update("insert into vm_vehicle_type (id, name, is_vehicle_card, `limit`, create_time, is_deleted) values (?,?,0,2,now(),0)", typeId, "电动车" + typeId);
        String id = unique("veh");
        // The vehicle is inserted as finished, expires in 300 days, and has a plate of P followed
        // by the last six characters of its id.
        jdbc.update("insert into vm_user_vehicle (id, user_id, vehicle_type_id, plate_no, owner_name, owner_phone, status, expire_time, create_time, is_deleted) values (?,?,?,?,?,?,'finish',?,now(),0)",
                id, u.getId(), typeId, "P" + id.substring(id.length() - 6), u.getName(), u.getPhone(), DateUtil.offsetDay(DateUtil.date(), 300));
        return id;
    }
}
