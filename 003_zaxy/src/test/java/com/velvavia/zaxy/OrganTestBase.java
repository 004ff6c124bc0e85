/*
 * Gives the test classes one harness. A static MockWebServer is started before the Spring context,
 * and @DynamicPropertySource points both configured hosts, the datasource and Redis at test
 * resources. Requests go through MockMvc with one manager token. getJson and postJson both funnel
 * into call, which parses every answer as JSON. ok asserts the code and await polls a condition.
 * process and importRows build on these to run an import through upload, import and process
 * polling, and readResult reads the Excel result file that is produced.
 */
package com.velvavia.zaxy;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * One Spring context for every test class: the part on a test database, the platform host and the
 * data center answered by one MockWebServer. The host grants every authority key of the part to
 * any role but "nobody"; the data center serves SOURCE_USERS.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class OrganTestBase {
    /**
     * The menu answer is built by splicing this text into the body unchanged, so it must stay a
     * valid JSON array.
     */
    static final String KEYS = "[\"defend_department\",\"defend_job\",\"defend_user\",\"organ_campus\",\"organ_class\","
            + "\"organ_college\",\"organ_cooperation\",\"organ_major\",\"user_blacklist\",\"user_college\",\"user_cooperation\","
            + "\"user_other\",\"user_student\",\"user_teacher\",\"user_visitor\"]";
    /**
     * The dispatcher reads this list on MockWebServer's own threads; a copy-on-write list gives
     * each read a consistent snapshot even if the list is changed meanwhile.
     */
    static final List<Map<String, Object>> SOURCE_USERS = new CopyOnWriteArrayList<>();
    /**
     * Static so that its port exists before settings() runs and is shared by every context that
     * uses this class.
     */
    static final MockWebServer HOST = new MockWebServer();

    static {
        HOST.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request without a path becomes "", matches neither prefix and gets the default
                // answer.
                String path = StrUtil.nullToEmpty(request.getPath());
                if (path.startsWith("/api/authority/owner/menu")) {
                    // roleId=nobody anywhere in the path gets an empty authority list; every other
                    // role gets KEYS.
                    boolean nobody = path.contains("roleId=nobody");
                    return json("{\"code\":200,\"data\":" + (nobody ? "[]" : KEYS) + "}");
                }
                if (path.startsWith("/api/user/list")) {
                    // queryParameter answers null for a missing parameter, and Integer.parseInt
                    // then throws NumberFormatException.
                    int pageNum = Integer.parseInt(request.getRequestUrl().queryParameter("pageNum"));
                    int pageSize = Integer.parseInt(request.getRequestUrl().queryParameter("pageSize"));
                    // Pages are 1-based and clamped to the list size. With 120 users and pageSize
                    // 50, page 3 gives rows 100 to 119 and page 4 gives an empty page; total stays
                    // 120.
                    int from = Math.min(SOURCE_USERS.size(), (pageNum - 1) * pageSize);
                    List<Map<String, Object>> page = SOURCE_USERS.subList(from, Math.min(SOURCE_USERS.size(), from + pageSize));
                    return json("{\"code\":200,\"data\":" + JSON.toJSONString(page) + ",\"total\":" + SOURCE_USERS.size() + "}");
                }
                // Any other path gets code 200 with an empty string as data.
                return json("{\"code\":200,\"data\":\"\"}");
            }
        });
        try {
            HOST.start();
        } catch (IOException e) {
            // A static initializer cannot throw checked exceptions, so a failed start surfaces as
            // an unchecked error when the class loads.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs before the context is built, so the application resolves both hosts to the mock
     * server's port.
     */
    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        String host = "http://127.0.0.1:" + HOST.getPort();
        registry.add("velvavia.global.host", () -> host);
        registry.add("velvavia.sync.host", () -> host);
        registry.add("velvavia.global.static-path", () -> "target/test-static");
        // createDatabaseIfNotExist lets the MariaDB connector create the schema on first use.
        registry.add("spring.datasource.url",
                () -> "jdbc:mariadb://127.0.0.1:3306/velvavia_zaxy_organ_test?createDatabaseIfNotExist=true");
        // a Redis database of its own: the cache test empties the user cache
        registry.add("spring.redis.database", () -> "3");
    }

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * One manager token for every request; call() sends it in the token header.
     */
    protected final String token = new TokenBean("test-manager", "manager").toToken();

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** A name no earlier run used. */
    static String unique(String prefix) {
        // Appends at most the last eight decimal digits of System.nanoTime(): a reading of
        // 1234567890123 gives prefix + "67890123".
        return prefix + System.nanoTime() % 100000000;
    }

    protected JSONObject call(MockHttpServletRequestBuilder request) {
        try {
            // The body is decoded as UTF-8 explicitly so that the Chinese messages compare
            // correctly. The HTTP status is not checked, so failures show only through the JSON
            // code.
            String body = mvc.perform(request.header("token", token)).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8);
            return JSON.parseObject(body);
        } catch (Exception e) {
            // Wraps checked MockMvc and parsing exceptions so test methods need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** GET with query parameters given as name, value pairs. */
    protected JSONObject getJson(String url, String... params) {
        MockHttpServletRequestBuilder request = get(url);
        // Parameters are read in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // unpaired name.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    protected JSONObject postJson(String url, Object body) {
        // The body is serialized with fastjson, so Maps and JSONObjects are both accepted.
        return call(post(url).contentType("application/json").content(JSON.toJSONString(body)));
    }

    protected static void ok(JSONObject resp) {
        // A missing code reads as 0 and fails; the whole response becomes the failure message.
        assertEquals(200, resp.getIntValue("code"), resp.toJSONString());
    }

    protected static void await(BooleanSupplier condition) {
        // Polls up to 100 times, 100 ms apart, for about 10 s. After an interrupt the flag is set
        // again, so each later sleep throws at once and the remaining polls run without pause.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Waits for an import or export process to end and answers its record. */
    protected JSONObject process(JSONObject started) {
        ok(started);
        // The start response's data is the process id that /core/process is polled with.
        String id = started.getString("data");
        // A one-element array, because the lambda cannot assign a captured local; it keeps the
        // last record read.
        JSONObject[] last = new JSONObject[1];
        await(() -> {
            last[0] = getJson("/core/process", "id", id).getJSONObject("data");
            // Status 0 means the process is still running; any other status ends the wait, whether
            // the process succeeded or failed.
            return last[0].getIntValue("status") != 0;
        });
        return last[0];
    }

    /** Writes the rows under the two head rows of the import templates (column names on the second), uploads and imports them. */
    protected JSONObject importRows(String action, Class<?> head, List<?> rows) throws Exception {
        List<List<String>> heads = new ArrayList<>();
        for (Field f : head.getDeclaredFields()) {
            // One column per declared field, with a fixed first head cell and the first
            // ExcelProperty value below it. A field without the annotation throws
            // NullPointerException.
            heads.add(Arrays.asList("说明", f.getAnnotation(com.alibaba.excel.annotation.ExcelProperty.class).value()[0]));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // values() walks the declared fields in the same order as the heads, so each cell lands
        // under its column.
        EasyExcel.write(out).head(heads).sheet().doWrite(rows.stream().map(this::values).collect(java.util.stream.Collectors.toList()));
        MockMultipartFile file = new MockMultipartFile("file", "rows.xlsx", null, out.toByteArray());
        JSONObject upload = call(multipart("/core/upload").file(file));
        ok(upload);
        // The upload's data, the stored file reference, is sent with the action, and the import is
        // then awaited through process().
        JSONObject body = new JSONObject().fluentPut("action", action).fluentPut("file", upload.getString("data"));
        return process(postJson("/core/import", body));
    }

    private List<Object> values(Object row) {
        List<Object> list = new ArrayList<>();
        for (Field f : row.getClass().getDeclaredFields()) {
            // Needed because row classes usually have private fields.
            f.setAccessible(true);
            try {
                list.add(f.get(row));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /** The rows of a result file (its URL as the handlers answer it), read against the head class. */
    protected <T> List<T> readResult(String url, Class<T> head) {
        // Only the path part of the answered URL is kept and resolved through FileUploadPath; all
        // rows are then read synchronously into head.
        String path = URLUtil.getPath(url);
        return EasyExcel.read(FileUploadPath.file(path).getAbsolutePath()).head(head).sheet().doReadSync();
    }
}
