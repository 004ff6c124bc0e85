/*
 * Gives the test classes shared MockMvc and JdbcTemplate access, a MariaDB test schema created on
 * demand, and Redis database 5. The static block starts the mock host before Spring resolves the
 * dynamic properties, so its port is known when the host setting is built. Helpers build
 * admin-token GET and JSON POST requests and key-ordered JSON objects. Every POST the application
 * sends to the host is recorded in POSTED for later assertions.
 */
package com.velvavia.zaxy.jxs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.TokenBean;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * One Spring context for every test class: test database, temp static root, and the platform host
 * played by a MockWebServer that grants all jxs keys to role "admin" and none to other roles.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/velvavia_zaxy_jxs_test?createDatabaseIfNotExist=true",
        "logging.level.root=WARN", "spring.redis.database=5"})
@AutoConfigureMockMvc
public abstract class JxsTestBase {

    // Static, so one server and one port serve every subclass that shares the context.
    static final MockWebServer HOST = new MockWebServer();
    /** Bodies posted to the host, as "path body". */
    static final List<String> POSTED = new CopyOnWriteArrayList<>();
    // The menu keys returned for role admin. Other roles get an empty array, which is what makes
    // the guard role fail permission checks.
    static final String KEYS = "[\"acsDeviceRecord_list\",\"acsDevice_access\",\"acsDevice_clcs\",\"acsDevice_ias\",\"acsDevice_jjbj\","
            + "\"acsDevice_turnstiles\",\"firefightingAlert_alert\",\"firefightingDevice_list\",\"incident_manage\",\"wdoorEvent_list\","
            + "\"wmonitorEvent_list\",\"wmonitorRecord_record\",\"wmonitorRecord_recordAll\",\"wmonitor_list\",\"wmonitor_monitoring\",\"wmonitor_region\"]";

    static {
        HOST.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if ("POST".equals(request.getMethod())) {
                    POSTED.add(path + " " + request.getBody().readUtf8());
                }
                // Menu lookups return KEYS only when the path has roleId=admin. Every other
                // request, POSTs included, gets code 200 with a blank string as data.
                String data = path.startsWith("/api/authority/owner/menu") ? (path.contains("roleId=admin") ? KEYS : "[]") : "\"\"";
                return new MockResponse().setHeader("Content-Type", "application/json")
                        .setBody("{\"code\":200,\"message\":\"ok\",\"data\":" + data + "}");
            }
        });
        // Started here, not in a test hook, so the port exists before props runs.
        try {
            HOST.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void props(DynamicPropertyRegistry registry) throws IOException {
        // A new temp directory for each context, so uploaded files and unpacked zips from
        // different runs do not mix.
        String root = Files.createTempDirectory("jxs-test").toString();
        registry.add("velvavia.global.host", () -> "http://127.0.0.1:" + HOST.getPort());
        registry.add("velvavia.global.static-path", () -> root + "/static");
    }

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    // Builds a token for user u-test with the given role. The mock host grants keys only when the
    // role is admin.
    protected static String token(String roleId) {
        return new TokenBean("u-test", roleId).toToken();
    }

    protected static MockHttpServletRequestBuilder getAs(String url, Object... vars) {
        return get(url, vars).header("token", token("admin"));
    }

    protected static MockHttpServletRequestBuilder postJson(String url, Object body) {
        return post(url).header("token", token("admin")).contentType("application/json").content(JSON.toJSONString(body));
    }

    // Takes alternating key and value arguments and builds a JSONObject constructed to keep keys
    // in insertion order. An odd argument count throws ArrayIndexOutOfBoundsException at the last
    // key, and a key that is not a String fails the cast.
    protected static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
