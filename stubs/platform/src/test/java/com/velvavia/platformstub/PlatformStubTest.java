package com.velvavia.platformstub;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasItems;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = {"platform.broker.enabled=false", "platform.grants.guard=record_list",
        "platform.park-table=velvavia_platform_test.vf_park",
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/velvavia_platform_test?createDatabaseIfNotExist=true"})
@AutoConfigureMockMvc
class PlatformStubTest {

    /** A part on its own port: answers a redirect that echoes what reached it. */
    static HttpServer part;

    @DynamicPropertySource
    static void partPort(DynamicPropertyRegistry registry) throws Exception {
        part = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        part.createContext("/", ex -> {
            String seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " token=" + ex.getRequestHeaders().getFirst("token")
                    + " body=" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = seen.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Location", "/echo/next");
            ex.sendResponseHeaders(302, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        part.start();
        registry.add("platform.services.echo", () -> part.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        part.stop(0);
    }

    @Autowired
    MockMvc mvc;

    @Autowired
    JdbcTemplate jdbc;

    @Test
    void forwardsServiceRequestsAsTheyAre() throws Exception {
        mvc.perform(post("/echo/api/record/save?a=1&b=x").header("token", "t1").contentType(MediaType.APPLICATION_JSON).content("{\"id\":7}"))
                .andExpect(status().isFound())
                .andExpect(header().string("Location", "/echo/next"))
                .andExpect(content().string("POST /echo/api/record/save?a=1&b=x token=t1 body={\"id\":7}"));
        // not a service prefix: the host's own endpoints (none here)
        mvc.perform(get("/nothing/here")).andExpect(status().isNotFound());
    }

    @Test
    void grantsKeysByRole() throws Exception {
        String key = "flow_" + UUID.randomUUID().toString().substring(0, 8);
        mvc.perform(post("/api/authority/add").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"authorityList\":[{\"service\":\"incident\",\"no\":\"" + key + "\",\"level\":2,\"parent\":\"incident_flow\"}]}"))
                .andExpect(jsonPath("$.code").value(200));
        // admin: every registered key and every key in settings
        mvc.perform(get("/api/authority/owner/menu").param("userId", "u1").param("roleId", "admin"))
                .andExpect(jsonPath("$.data", hasItems(key, "record_list")));
        // a role from settings, then one granted by call, and one without grants
        mvc.perform(get("/api/authority/owner/menu").param("userId", "u2").param("roleId", "guard"))
                .andExpect(jsonPath("$.data", contains("record_list")));
        String role = "r" + key;
        mvc.perform(post("/api/authority/grant").contentType(MediaType.APPLICATION_JSON)
                .content("{\"roleId\":\"" + role + "\",\"authorities\":[\"" + key + "\"]}"));
        mvc.perform(get("/api/authority/owner/menu").param("userId", "u3").param("roleId", role))
                .andExpect(jsonPath("$.data", contains(key)));
        mvc.perform(get("/api/authority/owner/menu").param("userId", "u4").param("roleId", "nobody"))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data", empty()));
    }

    @Test
    void recordsMessagesForReading() throws Exception {
        String title = "notice " + UUID.randomUUID();
        mvc.perform(post("/api/msg/message/send").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"no\":\"MSG0027\",\"userId\":\"u9\",\"title\":\"" + title + "\",\"params\":{\"num\":2}}"))
                .andExpect(jsonPath("$.code").value(200));
        mvc.perform(get("/api/msg/list").param("kind", "message").param("size", "1"))
                .andExpect(jsonPath("$.data[0].title").value(title))
                .andExpect(jsonPath("$.data[0].target").value("u9"))
                .andExpect(jsonPath("$.data[0].body.params.num").value(2));
    }

    @Test
    void keepsIncidentCallbacksForReading() throws Exception {
        String sourceId = UUID.randomUUID().toString();
        mvc.perform(post("/forecast").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"sourceId\":\"" + sourceId + "\",\"recordInfo\":\"[{\\\"status\\\":\\\"none\\\"}]\"}"))
                .andExpect(jsonPath("$.code").value(200));
        mvc.perform(get("/api/msg/list").param("kind", "callback").param("size", "1"))
                .andExpect(jsonPath("$.data[0].target").value(sourceId))
                .andExpect(jsonPath("$.data[0].body.recordInfo").value("[{\"status\":\"none\"}]"));
    }

    @Test
    void listsTheParksNotDeleted() throws Exception {
        jdbc.execute("CREATE TABLE IF NOT EXISTS vf_park (id VARCHAR(64) PRIMARY KEY, name VARCHAR(255), is_public INT,"
                + " create_time DATETIME, is_deleted INT NOT NULL DEFAULT 0)");
        jdbc.update("DELETE FROM vf_park");
        jdbc.update("INSERT INTO vf_park (id, name, is_public, create_time, is_deleted) VALUES"
                + " ('p1', '东门停车场', 0, '2024-01-01', 0), ('p2', '访客停车场', 1, '2024-01-02', 0), ('p3', '旧停车场', 0, '2024-01-03', 1)");
        mvc.perform(get("/api/vfee/park/list"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data[*].id", contains("p1", "p2")))
                .andExpect(jsonPath("$.data[0].name").value("东门停车场"))
                .andExpect(jsonPath("$.data[1].isPublic").value(1));
    }
}
