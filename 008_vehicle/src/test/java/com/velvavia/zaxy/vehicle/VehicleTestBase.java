/*
 * Boots one Spring Boot context, shared by the vehicle test classes, with MockMvc, JdbcTemplate
 * and the Redis user cache against a MariaDB test database. The static initializer drops that
 * database and starts a MockWebServer when the class loads. The dynamic properties then point the
 * application's host setting at that server and its static path at a fresh temp folder. The
 * server's dispatcher records every POST in POSTED and answers menu-key and park-list queries with
 * fixed JSON. Any other path gets an empty data string. seedOnce fills tables and the user cache
 * before the first test only, and the helpers build admin-token requests, insert vehicles, upload
 * sheets and poll background processes.
 */
package com.velvavia.zaxy.vehicle;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * One Spring context for every test class: the test database, a temp static root, an in-JVM
 * broker, and the platform host played by a MockWebServer that grants every 008 key to role
 * "admin" (none to others), answers the park list and records what is posted to it.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/velvavia_zaxy_vehicle_test?createDatabaseIfNotExist=true",
        "spring.activemq.broker-url=vm://vehicle-test?broker.persistent=false&broker.useJmx=false",
        "logging.level.root=WARN", "spring.redis.database=8"})
@AutoConfigureMockMvc
public abstract class VehicleTestBase {

    // Static, so its port is known when the dynamic properties are read, and every context in the
    // JVM shares the same host.
    static final MockWebServer HOST = new MockWebServer();
    /** Requests posted to the host, as "path body". */
    static final List<String> POSTED = new CopyOnWriteArrayList<>();
    // Menu keys returned for role admin. Any other role gets an empty list, which the endpoints
    // answer with 403.
    static final String KEYS = "[\"break_operation_movecar\",\"jgl_examine\",\"jgl_user\",\"manageExamine_renewal\","
            + "\"managerBreak_balcklist\",\"managerBreak_movecar\",\"managerBreak_record\",\"managerBreak_rules\",\"managerBreak_term\","
            + "\"vehicleFlow_operation\",\"vehicleInquiries_list\",\"vehicleType_myVehicle\",\"vehicleType_operation\",\"vehicleType_tags\","
            + "\"vehicleType_temporary\",\"vehicleType_type\",\"vehicleType_user\",\"whitelist_manage\"]";
    // Park list the host answers. Imports map park names to these ids, for example 东门停车场 to
    // park-east.
    static final String PARKS = "[{\"id\":\"park-east\",\"name\":\"东门停车场\",\"isPublic\":0},{\"id\":\"park-west\",\"name\":\"西门停车场\",\"isPublic\":0}]";

    static final String TEACHER = "t8-teacher";
    static final String STUDENT = "t8-student";
    // Static because JUnit makes a new instance for each test. The flag keeps seeding to once per
    // JVM, across classes that share it.
    static boolean seeded;

    static {
        // each run starts from an empty test database, which the part's schema fills at start
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
            c.createStatement().execute("DROP DATABASE IF EXISTS velvavia_zaxy_vehicle_test");
        } catch (SQLException e) {
            // Rethrown unchecked so that a failure here stops the class from loading and no test
            // runs against a stale database.
            throw new IllegalStateException(e);
        }
        HOST.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if ("POST".equals(request.getMethod())) {
                    // Stored as path, a space, then the body. The body buffer is read here, once.
                    POSTED.add(path + " " + request.getBody().readUtf8());
                }
                // The default data is an empty JSON string, so paths other than the two below
                // still get code 200.
                String data = "\"\"";
                if (path.startsWith("/api/authority/owner/menu")) {
                    // The role comes from the query string, so only requests containing
                    // roleId=admin get KEYS.
                    data = path.contains("roleId=admin") ? KEYS : "[]";
                } else if (path.startsWith("/api/vfee/park/list")) {
                    data = PARKS;
                }
                return new MockResponse().setHeader("Content-Type", "application/json")
                        .setBody("{\"code\":200,\"message\":\"ok\",\"data\":" + data + "}");
            }
        });
        try {
            HOST.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void props(DynamicPropertyRegistry registry) throws IOException {
        // Each context gets a new temp folder, so uploaded sheets and exports from earlier runs
        // are not seen.
        String root = Files.createTempDirectory("vehicle-test").toString();
        registry.add("velvavia.global.host", () -> "http://127.0.0.1:" + HOST.getPort());
        registry.add("velvavia.global.static-path", () -> root + "/static");
    }

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected RedisDataService redisDataService;

    /** Once per run: empty the part's tables, a current scoring term, a type with limits, two cached users. */
    @BeforeEach
    void seedOnce() {
        // Later tests return at once, so rows left by earlier tests stay in place.
        if (seeded) {
            return;
        }
        for (String t : Arrays.asList("vehicle_user", "vehicle_change", "vehicle_tag_rx", "vehicle_type", "vehicle_limit",
                "vehicle_rule_term", "vehicle_rule_item", "vehicle_user_score", "vehicle_user_record", "vehicle_user_message",
                "vehicle_jgl", "vehicle_flow", "vehicle_form", "vehicle_inquiries", "vehicle_move_car", "vehicle_temporary",
                "vehicle_whitelist", "vehicle_operation", "core_log_process")) {
            // The table names come only from the fixed list above, so joining them into the SQL
            // takes no outside input.
            jdbc.update("DELETE FROM " + t);
        }
        // Keeps the built-in tags whose ids start with vehicle_tag_ (such as vehicle_tag_expired
        // and vehicle_tag_hmd), and removes tags a test inserted, such as tag-vip.
        jdbc.update("DELETE FROM vehicle_tag WHERE id NOT LIKE 'vehicle_tag_%'");
        // The term runs from 30 days ago to 300 days ahead, so it counts as current throughout the
        // run.
        jdbc.update("INSERT INTO vehicle_rule_term (id, name, start_time, end_time, score, blacklist_score, learning_score, create_time, is_deleted)"
                + " VALUES ('term-now', '本周期', ?, ?, 12, 12, 4, NOW(), 0)", DateUtil.offsetDay(DateUtil.date(), -30), DateUtil.offsetDay(DateUtil.date(), 300));
        jdbc.update("INSERT INTO vehicle_type (id, name, sort, is_temporary, create_time, is_deleted) VALUES ('type-car', '小型汽车', 1, 0, NOW(), 0)");
        jdbc.update("INSERT INTO vehicle_type (id, name, sort, is_temporary, create_time, is_deleted) VALUES ('type-temp', '临时访客车', 2, 1, NOW(), 0)");
        // Teachers may hold up to 2 vehicles of type-car.
        jdbc.update("INSERT INTO vehicle_limit (id, vehicle_type_id, role_id, `limit`, create_time, is_deleted) VALUES ('limit-t', 'type-car', 'teacher', 2, NOW(), 0)");
        jdbc.update("DELETE FROM core_config_enum WHERE type IN ('teacher_vehicle_num_max', 'student_vehicle_num_max')");
        // The per-role maximum is kept as text in ext: 2 for teachers and 1 for students.
        jdbc.update("INSERT INTO core_config_enum (id, type, name, ext, create_time, is_deleted) VALUES ('e-t', 'teacher_vehicle_num_max', '教师', '2', NOW(), 0), ('e-s', 'student_vehicle_num_max', '学生', '1', NOW(), 0)");
        // Uses Redis database 8, as set in the test properties. vehicle() reads these users back,
        // so it relies on this step having run.
        redisDataService.saveUser(user(TEACHER, "T8001", "张老师", "teacher", "13800000001"));
        redisDataService.saveUser(user(STUDENT, "S8001", "李同学", "student", "13800000002"));
        seeded = true;
    }

    static RedisUser user(String id, String no, String name, String roleId, String phone) {
        RedisUser u = new RedisUser();
        u.setId(id);
        u.setNo(no);
        u.setName(name);
        u.setRoleId(roleId);
        // Any role other than teacher gets the student role name.
        u.setRoleName("teacher".equals(roleId) ? "教职工" : "学生");
        u.setPhone(phone);
        u.setDepartmentNo("D8");
        u.setDepartmentName("保卫处");
        return u;
    }

    /** A registered vehicle of the user, returned by id. */
    protected String vehicle(String userId, String carNo, String status) {
        // A snowflake id string, unique within the run.
        String id = IdUtil.getSnowflakeNextIdStr();
        RedisUser u = redisDataService.getUser(userId);
        // Copies name, number, phone, role and department from the cached user. The helper always
        // sets type-car, sort 1, and an expiry 200 days ahead.
        jdbc.update("INSERT INTO vehicle_user (id, user_id, name, no, phone, role_id, role_name, department_no, department_name, car_no,"
                        + " vehicle_type_id, status, expire_time, sort, create_time, is_deleted) VALUES (?,?,?,?,?,?,?,?,?,?,'type-car',?,?,1,NOW(),0)",
                id, userId, u.getName(), u.getNo(), u.getPhone(), u.getRoleId(), u.getRoleName(), u.getDepartmentNo(), u.getDepartmentName(),
                carNo, status, DateUtil.offsetDay(DateUtil.date(), 200));
        return id;
    }

    protected static String token(String id, String roleId) {
        TokenBean bean = new TokenBean(id, roleId);
        // The extra 管理员 is what endpoints record as the operator name, for example in
        // car_number_type_operator.
        bean.setExtra("管理员");
        return bean.toToken();
    }

    protected static MockHttpServletRequestBuilder getAs(String url, Object... vars) {
        // Every admin request uses user id t8-admin, which is never cached in Redis.
        return get(url, vars).header("token", token("t8-admin", "admin"));
    }

    protected static MockHttpServletRequestBuilder postJson(String url, Object body) {
        return post(url).header("token", token("t8-admin", "admin")).contentType("application/json").content(JSON.toJSONString(body));
    }

    protected static JSONObject json(Object... kv) {
        // The true flag keeps keys in insertion order. Arguments come as key, value pairs:
        // json("id", "x") gives {"id":"x"}. An odd count throws on kv[i + 1].
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Reads the reply as UTF-8 so Chinese messages compare as written. No HTTP status is
        // checked, so the result codes are read from the body.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Uploads a sheet with the given head rows (one list per column, top to bottom) and rows; answers the file URL. */
    protected String upload(List<List<String>> head, List<List<Object>> rows) throws Exception {
        File f = File.createTempFile("vehicle-import", ".xlsx");
        // The sheet is written to a temp file, then sent through the upload endpoint, whose data
        // is the stored file's URL.
        EasyExcel.write(f).head(head).sheet("Sheet1").doWrite(rows);
        MockMultipartFile file = new MockMultipartFile("file", "import.xlsx", "application/octet-stream", Files.readAllBytes(f.toPath()));
        return call(multipart("/core/upload").file(file).header("token", token("t8-admin", "admin"))).getString("data");
    }

    /** Head of a sheet with n title rows above the column names. */
    protected static List<List<String>> head(int titleRows, String... columns) {
        // For example, head(1, "车牌号", "标签") gives [["导入","车牌号"],["导入","标签"]]: one filler title
        // row, then the column name.
        List<List<String>> head = new ArrayList<>();
        for (String c : columns) {
            List<String> h = new ArrayList<>();
            for (int i = 0; i < titleRows; i++) {
                h.add("导入");
            }
            h.add(c);
            head.add(h);
        }
        return head;
    }

    protected static List<Object> row(Object... cells) {
        // Copied into an ArrayList so the row is mutable and of the List<Object> type EasyExcel is
        // given.
        return new ArrayList<>(Arrays.asList(cells));
    }

    /** Waits for an import or background process to end and answers its record. */
    protected JSONObject process(String id) throws Exception {
        // Up to 100 polls 100 ms apart, about ten seconds. A status of 0 means still running, and
        // any other value ends the wait.
        for (int i = 0; i < 100; i++) {
            JSONObject p = call(getAs("/core/process").param("id", id)).getJSONObject("data");
            if (p.getIntValue("status") != 0) {
                return p;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("process " + id + " did not end");
    }

    protected static String posted(String pathPrefix) {
        // POSTED is never cleared, so this answers the latest body posted under the prefix, or
        // null if there is none.
        return POSTED.stream().filter(p -> p.startsWith(pathPrefix)).reduce((a, b) -> b).orElse(null);
    }
}
