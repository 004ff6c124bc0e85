/*
 * Builds one Spring Boot context against a MariaDB test schema and Redis database 1, with the host
 * URL injected from a MockWebServer. A static block drops the schema, installs a dispatcher that
 * records each request and answers by path, and starts the server before any context is built.
 * Subclasses create rows and tokens with seed(), user() and report(). They call endpoints with
 * postAs, getAs and answer(), and use process() to wait for asynchronous imports and exports.
 */
package com.velvavia.zaxy;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import com.velvavia.zaxy.mapper.*;
import com.velvavia.zaxy.pojos.dao.*;
import com.velvavia.zaxy.service.*;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * One Spring context for every test class: the part against its own test database and Redis, with
 * the platform host played by a MockWebServer (authority keys, messages, organs, callbacks and the
 * download of the part's own files).
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/velvavia_zaxy_incident_test?createDatabaseIfNotExist=true",
        "velvavia.global.static-path=target/static", "spring.redis.database=1"})
@AutoConfigureMockMvc
public abstract class IncidentTestBase {

    /** Requests the platform host got, for asserting on messages and callbacks. */
    protected static final List<RecordedRequest> HOST_CALLS = new CopyOnWriteArrayList<>();
    /** Answer of the next callbacks: "200" accepts them. */
    protected static volatile String callbackCode = "200";

    // Started in the static block below, so its port is known when the dynamic property source
    // runs.
    static final MockWebServer HOST = new MockWebServer();

    static {
        // each run starts from an empty test database, which the part's schema fills at start
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
            // This runs once per JVM, so every test class shares the data created after it; tests
            // keep apart through unique names from uid().
            c.createStatement().execute("DROP DATABASE IF EXISTS velvavia_zaxy_incident_test");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        HOST.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request is recorded before it is answered, including those that end in
                // 404, so tests can assert on any call the part made.
                HOST_CALLS.add(request);
                String path = request.getPath();
                // A userId of nokeys gets an empty key list, while every other user gets the full
                // list of menu keys.
                if (path.startsWith("/api/authority/owner/menu") && path.contains("userId=nokeys")) {
                    return json("{\"code\":200,\"data\":[]}");
                }
                if (path.startsWith("/api/authority/owner/menu")) {
                    return json("{\"code\":200,\"data\":[\"flow_list\",\"flow_judge\",\"flow_judge-user\",\"config_seriousness\",\"config_filing\","
                            + "\"config_organLeader\",\"record_list\",\"record_forewarning\",\"record_filing\",\"record_alert\",\"ledger_list\","
                            + "\"week_list\",\"system_enum\"]}");
                }
                // Every organ list request gets these two organs, which the department-head page
                // in ManagerConfigTest counts and orders.
                if (path.startsWith("/api/organ/list")) {
                    return json("{\"code\":200,\"data\":[{\"id\":\"o1\",\"no\":\"D01\",\"name\":\"计算机学院\"},{\"id\":\"o2\",\"no\":\"D02\",\"name\":\"保卫处\"}]}");
                }
                if (path.startsWith("/api/user/get/one")) {
                    return json("{\"code\":200,\"data\":\"\"}");
                }
                // The answer is built per request from the volatile callbackCode, so a change made
                // on the test thread is seen by the server thread.
                if (path.startsWith("/alarm/public/callback") || path.startsWith("/jxs/forecast")) {
                    return json("{\"code\":" + callbackCode + ",\"message\":\"\"}");
                }
                // Paths under /incident map to files saved through FileUploadPath, so the part can
                // download its own uploads and results; a missing file gives 404.
                if (path.startsWith("/incident/")) {
                    File file = new File(FileUploadPath.file(path.substring("/incident".length())).getAbsolutePath());
                    if (!file.exists()) {
                        return new MockResponse().setResponseCode(404);
                    }
                    return new MockResponse().setBody(new Buffer().write(FileUtil.readBytes(file)));
                }
                // Any other path gets code 200 with null data.
                return json("{\"code\":200,\"data\":null}");
            }
        });
        try {
            HOST.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // Runs when the context is built, after the static block has started HOST, so getPort returns
    // the bound port.
    @DynamicPropertySource
    static void host(DynamicPropertyRegistry registry) {
        registry.add("velvavia.global.host", () -> "http://127.0.0.1:" + HOST.getPort());
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected RedisDataService redisDataService;
    @Autowired
    protected IncidentFlowService flowService;
    @Autowired
    protected IncidentFlowJudgeMapper flowJudgeMapper;
    @Autowired
    protected IncidentJudgeService judgeService;
    @Autowired
    protected IncidentRecordTypeMapper typeMapper;
    @Autowired
    protected IncidentRecordService recordService;
    @Autowired
    protected IncidentRecordJudgeMapper recordJudgeMapper;
    @Autowired
    protected IncidentRecordJudgeUserMapper recordJudgeUserMapper;
    @Autowired
    protected JdbcTemplate jdbc;

    /** A judge group with the handler as member, a flow whose main step is that group, and a type of the flow. */
    protected Seed seed(String handlerId, String typeName) {
        Seed s = new Seed();
        IncidentJudge judge = new IncidentJudge();
        judge.setName("审核组" + uid());
        judgeService.save(judge);
        IncidentJudgeUser member = new IncidentJudgeUser();
        member.setJudgeId(judge.getId());
        member.setUserId(handlerId);
        // The member row gets a fixed name; AppTest expects the record detail to show the name
        // user() cached instead.
        member.setUserName("处理人");
        judgeService.getJudgeUserMapper().insert(member);
        IncidentFlow flow = new IncidentFlow();
        flow.setNo("F" + uid());
        flow.setName("流程" + flow.getNo());
        flow.setLimitDay(0);
        flowService.save(flow);
        IncidentFlowJudge step = new IncidentFlowJudge();
        step.setFlowId(flow.getId());
        step.setJudgeId(judge.getId());
        step.setUserId(handlerId);
        // Type 1 marks the main step, and ManagerConfigTest shows that a flow accepts only one
        // such step.
        step.setType(1);
        step.setLevel(1);
        flowJudgeMapper.insert(step);
        IncidentRecordType type = new IncidentRecordType();
        type.setNo("T" + uid());
        type.setName(typeName);
        type.setFlowId(flow.getId());
        type.setIsUse(1);
        typeMapper.insert(type);
        s.judgeId = judge.getId();
        s.flowId = flow.getId();
        s.typeId = type.getId();
        s.typeNo = type.getNo();
        return s;
    }

    // Ids and number of one seeded set, used to post incidents and to check the rows they create.
    protected static class Seed {
        public String judgeId;
        public String flowId;
        public String typeId;
        public String typeNo;
    }

    /** An incident reported in the app by the reporter, handled by the seed's group. */
    protected String report(String reporterToken, Seed seed, String title) throws Exception {
        // The answer is not checked. The id is read back as the newest record with that title, so
        // titles should be unique per test.
        mvc.perform(postAs(reporterToken, "/app/record/edit", obj("title", title, "typeId", seed.typeId, "address", "东门",
                "userName", "张三", "userPhone", "13800000000")));
        return jdbc.queryForObject("SELECT id FROM incident_record WHERE title = ? ORDER BY create_time DESC LIMIT 1", String.class, title);
    }

    /** A cached user (as 003 fills the cache) and the token of that user. */
    protected String user(String id, String name, String roleId) {
        // roleId is both cached and put into the token, and the token carries the name as extra.
        RedisUser user = new RedisUser();
        user.setId(id);
        user.setNo("no" + id);
        user.setName(name);
        user.setRoleId(roleId);
        user.setDepartmentName("计算机学院");
        redisDataService.saveUser(user);
        TokenBean bean = new TokenBean(id, roleId);
        bean.setExtra(name);
        return bean.toToken();
    }

    // Snowflake ids are unique within the run and keep the names, titles and numbers of different
    // tests apart.
    protected static String uid() {
        return IdUtil.getSnowflakeNextIdStr();
    }

    protected MockHttpServletRequestBuilder getAs(String token, String url) {
        return get(url).header("token", token);
    }

    // A String body is sent as is, so a caller can pass pre-serialized JSON; anything else goes
    // through fastjson.
    protected MockHttpServletRequestBuilder postAs(String token, String url, Object body) {
        return post(url).header("token", token).contentType(MediaType.APPLICATION_JSON)
                .content(body instanceof String ? (String) body : JSON.toJSONString(body));
    }

    /** Data of an ApiResp answer. */
    protected JSONObject answer(MockHttpServletRequestBuilder request) throws Exception {
        // Read as UTF-8 explicitly so Chinese text in answers decodes correctly.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Runs a framework import or export and waits for its process record. */
    protected JSONObject process(String token, String url, Object body) throws Exception {
        // The answer's data is the process id. The loop polls it every 100 ms, up to 100 times
        // (about ten seconds), and stops at the first non-zero status. After a timeout the last
        // status-0 record is returned, so callers see an unfinished process rather than an
        // exception.
        String id = answer(postAs(token, url, body)).getString("data");
        JSONObject process = null;
        for (int i = 0; i < 100; i++) {
            process = answer(getAs(token, "/core/process").param("id", id)).getJSONObject("data");
            if (process.getIntValue("status") != 0) {
                break;
            }
            Thread.sleep(100);
        }
        return process;
    }

    protected static JSONObject obj(Object... kv) {
        // An ordered object, so keys serialize in the order given. Arguments are key then value;
        // an odd count fails on kv[i + 1], and a non-String key fails the cast.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
