/*
 * Builds the shared test fixtures once per JVM in the static initializer: it drops the test
 * database, snapshots the ids in other parts' tables, and starts an SMTPS server, the billing stub
 * and a mock host that logs each request and answers with a code-200 JSON envelope. When Spring
 * builds the context, it calls props, which points the host, static path, short-link, mail and
 * billing settings at those servers. Calling props first initializes the class, so the servers are
 * already running. After each test class, rows added to the foreign tables since the snapshot are
 * deleted. The helpers send requests carrying an admin token, parse the replies, read received
 * mails and seed vehicle rows and Redis users.
 */
package com.velvavia.zaxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.velvavia.util.pojos.TokenBean;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * One Spring context for every test class: test database, temp static root, in-JVM broker, and the
 * platform host played by a MockWebServer that grants every vfee key to role "admin".
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/velvavia_zaxy_vfee_test?createDatabaseIfNotExist=true",
        "spring.activemq.broker-url=vm://vfee-test?broker.persistent=false&broker.useJmx=false",
        "spring.redis.database=2",
        "velvavia.monthly.aes-key=test-monthly-key",
        "logging.level.root=WARN"})
@AutoConfigureMockMvc
public abstract class VfeeTestBase {

    // The port exists only after HOST.start below; props reads it inside suppliers, so it is
    // looked up after the server is running.
    static final MockWebServer HOST = new MockWebServer();
    /** Requests sent to the host, as "METHOD path body". */
    static final List<String> SENT = new CopyOnWriteArrayList<>();
    // Sent as the data of menu requests whose path contains roleId=admin, so the admin token used
    // by getAs and postJson is granted every key listed here.
    static final String KEYS = "[\"coupon_activity\",\"order_billing\",\"draw_buy\",\"inout_charge\",\"czk_czList\",\"coupon_department\","
            + "\"base_entrance\",\"base_free\",\"inout_list\",\"model_list\",\"coupon_order\",\"base_park\",\"coupon_plate\",\"order_sentry\","
            + "\"model_sr\",\"coupon_tj\",\"coupon_type\",\"inout_within\"]";

    /** The invoicing stand-in (stubs/billing), in this JVM. */
    static final int BILLING_PORT;

    /** The SMTP server (SSL) of the mails, in this JVM, as stubs/mail: any login, TLS key stubs/mail/mail-tls.p12 (see pom). */
    static final GreenMail MAIL = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS).dynamicPort())
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

    /** Tables of other parts' databases that the tests write to, directly or through 002's code. */
    static final String[] FOREIGN = {"velvavia_zaxy_vehicle.vehicle_user", "velvavia_zaxy_vehicle.vehicle_temporary",
            "velvavia_zaxy_vehicle.vehicle_type", "velvavia_zaxy_vehicle.vehicle_operation", "velvavia_zaxy_vehicle.vehicle_tag",
            "velvavia_zaxy_organ.og_user"};
    /** Their ids before the tests: every other row is removed after each test class. */
    static final Map<String, Set<String>> FOREIGN_BEFORE = new HashMap<>();

    static {
        // each run starts from an empty test database, which the part's schema fills at start
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
            // This runs during class initialization, before the context opens any connection, so
            // the URL option createDatabaseIfNotExist creates the database afresh.
            c.createStatement().execute("DROP DATABASE IF EXISTS velvavia_zaxy_vfee_test");
            for (String table : FOREIGN) {
                // The snapshot is taken before any test writes. A table that does not exist yet
                // gives an empty set, so every row it later holds is removed after each class.
                FOREIGN_BEFORE.put(table, ids(c, table));
            }
        } catch (SQLException e) {
            // A static initializer cannot throw checked exceptions. Wrapping it makes class
            // initialization fail, so every test in every subclass errors instead of running
            // against a stale database.
            throw new IllegalStateException(e);
        }
        // The server must be running before props runs, because props reads the live SMTPS port.
        MAIL.start();
        try {
            // The value returned by start becomes the port in the billing URL set by props. The
            // stub serves from a new temp directory on each run.
            BILLING_PORT = new com.velvavia.stub.billing.BillingStub("406a6d72a92446c898de26426073eb07b5aac73bb92b2a07a8d316996d63f9fe",
                    "0ba04e951018ddf051c36c406f10bc7e24be23ceb2aa4d0b6cb1cb9d17b2a67dacff16052025f75fc042b571ea10934cb94d9f72498f1ff23f4f7d7db293b647",
                    Files.createTempDirectory("vfee-billing")).start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        HOST.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Each request is stored as "METHOD path body", for example "GET
                // /api/authority/owner/menu?roleId=admin " with a trailing space when the body is
                // empty.
                SENT.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                // Any path not matched below gets this fixed JSON string literal as data.
                String data = "\"\"";
                if (path.startsWith("/api/authority/owner/menu")) {
                    data = path.contains("roleId=admin") ? KEYS : "[]";
                } else if (path.startsWith("/data/school/sel/oracle")) {
                    // Everything after the first '=' is echoed back as serialNo. For example,
                    // ?no=A1 gives {"serialNo":"A1","amount":"100"}. With several parameters, the
                    // later ones are included too. With no '=', indexOf is -1, so the whole path
                    // is echoed.
                    data = "{\"serialNo\":\"" + path.substring(path.indexOf('=') + 1) + "\",\"amount\":\"100\"}";
                }
                // Every answer uses the same envelope and differs only in data.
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

    // Collects the id column of the table as strings. Any SQLException, such as a missing table,
    // returns whatever was read so far, which is empty when the table is absent.
    static Set<String> ids(Connection c, String table) {
        Set<String> ids = new HashSet<>();
        try (ResultSet r = c.createStatement().executeQuery("SELECT id FROM " + table)) {
            while (r.next()) {
                ids.add(r.getString(1));
            }
        } catch (SQLException e) {
            // not made yet: the part's schema makes it at start
        }
        return ids;
    }

    // Runs after each test class. FOREIGN_BEFORE is filled only once per JVM, so rows that existed
    // before the run are kept even if tests changed them, and rows left by earlier classes are
    // already gone.
    @AfterAll
    static void removeForeignRows() throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
            for (String table : FOREIGN) {
                PreparedStatement delete = c.prepareStatement("DELETE FROM " + table + " WHERE id = ?");
                for (String id : ids(c, table)) {
                    // The lookup is never null, because the static block put an entry for every
                    // table in FOREIGN.
                    if (!FOREIGN_BEFORE.get(table).contains(id)) {
                        delete.setString(1, id);
                        delete.executeUpdate();
                    }
                }
            }
        }
    }

    // Spring calls this while building the context. Each call makes a new temp root, so each
    // context writes static files to its own directory.
    @DynamicPropertySource
    static void props(DynamicPropertyRegistry registry) throws IOException {
        String root = Files.createTempDirectory("vfee-test").toString();
        // The suppliers are evaluated when the properties are resolved, after the static block has
        // started every server.
        registry.add("velvavia.global.host", () -> "http://127.0.0.1:" + HOST.getPort());
        registry.add("velvavia.global.static-path", () -> root + "/static");
        registry.add("velvavia.shortlink.url", () -> "http://127.0.0.1:" + HOST.getPort() + "/tool/create/link");
        registry.add("velvavia.mail.port", () -> MAIL.getSmtps().getPort());
        registry.add("velvavia.billing.url", () -> "http://127.0.0.1:" + BILLING_PORT + "/xjbw/api");
    }

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected StringRedisTemplate redis;

    // The id and role go into the token, and the extra field is set before the bean is encoded.
    protected static String token(String id, String roleId) {
        TokenBean bean = new TokenBean(id, roleId);
        bean.setExtra("测试员");
        return bean.toToken();
    }

    protected static MockHttpServletRequestBuilder getAs(String url, Object... vars) {
        // Always sends role admin, which the mock host grants every entry of KEYS, so permission
        // checks pass.
        return get(url, vars).header("token", token("u-test", "admin"));
    }

    protected static MockHttpServletRequestBuilder postJson(String url, Object body) {
        // The body is serialized with fastjson and sent as JSON, under the same admin token.
        return post(url).header("token", token("u-test", "admin")).contentType("application/json").content(JSON.toJSONString(body));
    }

    /** The ApiResp JSON of a call. */
    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // No status is checked. The response body is parsed as JSON whatever the status, so error
        // replies are returned to the test as JSON as well.
        ResultActions result = mvc.perform(request);
        return JSON.parseObject(result.andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
    }

    protected static JSONObject json(Object... kv) {
        // Passing true keeps insertion order. Arguments are key-value pairs, for example
        // json("id","1","no","N1") gives {"id":"1","no":"N1"}. An odd count throws
        // ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** "subject: text" of each mail the mail server got for the recipient. */
    protected static List<String> mailsTo(String to) throws Exception {
        // Scans every message the server has received so far, so mails from earlier tests in the
        // JVM are included too.
        List<String> mails = new ArrayList<>();
        for (MimeMessage m : MAIL.getReceivedMessages()) {
            // Matches only when an address's string form equals the argument exactly. For a
            // multipart message, only the first part's content is used.
            if (Arrays.stream(m.getAllRecipients()).anyMatch(a -> a.toString().equals(to))) {
                Object content = m.getContent();
                mails.add(m.getSubject() + ": " + (content instanceof Multipart ? ((Multipart) content).getBodyPart(0).getContent() : content));
            }
        }
        return mails;
    }

    /** A registered (valid) vehicle of the vehicle system, with its type. */
    protected void vehicle(String id, String carNo, String userId, String typeId) {
        // REPLACE overwrites a row with the same id instead of failing, so tests can call this
        // repeatedly. The type name is "类型" followed by the id.
        jdbc.update("REPLACE INTO velvavia_zaxy_vehicle.vehicle_type (id, name, is_deleted) VALUES (?, ?, 0)", typeId, "类型" + typeId);
        // Status succeed and an expiry two years after the database's NOW() make the vehicle count
        // as valid. These tables are in FOREIGN, so the rows are deleted after the class unless
        // their ids existed before.
        jdbc.update("REPLACE INTO velvavia_zaxy_vehicle.vehicle_user (id, car_no, user_id, name, no, phone, role_id, role_name, "
                        + "department_no, department_name, vehicle_type_id, status, expire_time, create_time, is_deleted) "
                        + "VALUES (?, ?, ?, '车主', 'N001', '13800000000', 'admin', '管理员', 'D1', '保卫处', ?, 'succeed', DATE_ADD(NOW(), INTERVAL 2 YEAR), NOW(), 0)",
                id, carNo, userId, typeId);
    }

    /** A user of the Redis user cache (hash velvavia:user, by id and by no). */
    protected void user(String id, String no, String name, String roleId) {
        // The same JSON is stored under both id and no, so a lookup by either finds the user. When
        // id equals no, only one entry results.
        String json = JSON.toJSONString(json("id", id, "no", no, "name", name, "roleId", roleId));
        redis.opsForHash().put("velvavia:user", id, json);
        redis.opsForHash().put("velvavia:user", no, json);
    }
}
