/*
 * Covers the start-up side of the service: the web or mobile redirect, and registration with the
 * platform as seen in the requests recorded in HOST_CALLS. It also covers platform login, token
 * and role checks, and the maintenance endpoints /cs, /alert/add, /threshold/add and /time/add.
 * Each test creates its own users and rows through the helpers of IncidentTestBase.
 */
package com.velvavia.zaxy;

import com.velvavia.zaxy.pojos.dao.IncidentAlert;
import com.velvavia.zaxy.service.IncidentAlertService;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.stream.Collectors;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Redirect, maintenance triggers, start-up registration, login and the token/role rules. */
class StartTest extends IncidentTestBase {

    @Autowired
    IncidentAlertService alertService;

    @Test
    void redirectGoesToWebOrMobileFrontEnd() throws Exception {
        // mod and sub are copied into the query of the web front end. An iPhone User-Agent
        // switches the target to /incident/mobile/.
        mvc.perform(get("/index/redirect").param("mod", "cureIncident").param("sub", "security"))
                .andExpect(status().is3xxRedirection())
                .andExpect(header().string("Location", containsString("/incident/web/?mod=cureIncident&sub=security")));
        mvc.perform(get("/index/redirect").param("mod", "incident"))
                .andExpect(header().string("Location", containsString("/incident/web/?mod=incident")));
        mvc.perform(get("/index/redirect").header("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148"))
                .andExpect(header().string("Location", containsString("/incident/mobile/")));
    }

    @Test
    void startRegistersMenusAndServicesWithThePlatform() throws Exception {
        List<RecordedRequest> adds = List.of();
        // Registration arrives asynchronously, so the test polls the recorded calls every 100 ms,
        // up to 150 times, until 11 server/add requests are seen. Owner calls are left out.
        for (int i = 0; i < 150 && adds.stream().filter(r -> r.getPath().startsWith("/api/authority/server/add")).count() < 11; i++) {
            adds = HOST_CALLS.stream().filter(r -> r.getPath().startsWith("/api/authority/")
                    && !r.getPath().startsWith("/api/authority/owner")).collect(Collectors.toList());
            Thread.sleep(100);
        }
        // The body is cloned before reading, because readUtf8 consumes the buffer and a later read
        // would find it empty.
        List<String> bodies = adds.stream().map(r -> r.getPath() + r.getBody().clone().readUtf8()).collect(Collectors.toList());
        assertThat(bodies).anyMatch(b -> b.startsWith("/api/authority/add") && b.contains("\"no\":\"flow_judge-user\"") && b.contains("fireImage"));
        // Exactly 11 services are registered, one of them pointing at the camera page through the
        // redirect endpoint.
        assertThat(bodies.stream().filter(b -> b.startsWith("/api/authority/server/add"))).hasSize(11)
                .anyMatch(b -> b.contains("/incident/index/redirect?mod=videoIncident&sub=camera"));
    }

    @Test
    void platformLoginRedirectsToMobileWithToken() throws Exception {
        user("login1", "登录人", "teacher");
        // uniqueId picks the user created above, and to=mobile turns the login into a redirect to
        // the mobile page with a token appended.
        mvc.perform(get("/core/login").param("platform", "mobile").param("uniqueId", "login1").param("to", "mobile"))
                .andExpect(header().string("Location", containsString("/incident/mobile/?token=")));
    }

    @Test
    void tokenAndRoleRules() throws Exception {
        // Both a request with no token and one with a malformed token get code 110.
        mvc.perform(get("/cs")).andExpect(jsonPath("$.code").value(110));
        mvc.perform(get("/manager/flow/judge/page").header("token", "broken")).andExpect(jsonPath("$.code").value(110));
        String nokeys = user("nokeys", "无权限", "teacher");
        // The teacher user passes the token check but not the role check of this class; the
        // chaoguan user below passes both.
        mvc.perform(getAs(nokeys, "/manager/judge/page")).andExpect(jsonPath("$.code").value(403));
        // @RoleIgnore inside a role-checked class
        mvc.perform(getAs(nokeys, "/manager/judge/list")).andExpect(jsonPath("$.code").value(200));
        String all = user("allkeys", "管理员", "chaoguan");
        mvc.perform(getAs(all, "/manager/judge/page")).andExpect(jsonPath("$.code").value(200));
        mvc.perform(getAs(all, "/manager/record/ledger/page")).andExpect(jsonPath("$.code").value(200));
        mvc.perform(postAs(all, "/manager/week/list", obj("id", "none"))).andExpect(jsonPath("$.code").value(200));
    }

    @Test
    void maintenanceTriggersBackfillAndAlerts() throws Exception {
        String token = user("m2", "运维", "chaoguan");
        String name = "回填" + uid();
        jdbc.update("INSERT INTO velvavia_zaxy_organ.og_user (id, no, name, phone) VALUES (?, ?, ?, '13700000002')", uid(), "N" + name, name);
        com.velvavia.zjsu.extension.pojos.redis.RedisUser person = new com.velvavia.zjsu.extension.pojos.redis.RedisUser();
        person.setId("p" + name);
        person.setNo("N" + name);
        person.setName(name);
        person.setDepartmentName("法学院");
        person.setCampusName("主校区");
        person.setSex("1");
        person.setRoleName("本科生");
        person.setGrade("2023");
        redisDataService.saveUser(person);
        String id = uid();
        // The incident holds only a name and phone. After /cs it must carry the department,
        // campus, sex and grade saved for the person in Redis.
        jdbc.update("INSERT INTO incident_record (id, title, user_name, user_phone) VALUES (?, 'cs', ?, '13700000002')", id, name);
        try {
            mvc.perform(getAs(token, "/cs")).andExpect(jsonPath("$.code").value(200));
        } finally {
            // The og_user row is removed even when the request or its check fails, so the shared
            // table in the other schema keeps no test people.
            jdbc.update("DELETE FROM velvavia_zaxy_organ.og_user WHERE name = ?", name);
        }
        assertThat(jdbc.queryForMap("SELECT department_name, campus_name, sex, role_name, grade FROM incident_record WHERE id = ?", id))
                .containsEntry("department_name", "法学院").containsEntry("campus_name", "主校区").containsEntry("sex", "1").containsEntry("grade", "2023");

        // a type used once a day at most gets day, month and year alerts after two incidents today
        Seed seed = seed("h2", "限额类" + uid());
        // With limits of 1 per year, month and day, two incidents today exceed every limit.
        // /alert/add should then write one alert per condition, each with count 2, max 1 and the
        // type's flow.
        jdbc.update("UPDATE incident_record_type SET year_count = 1, month_count = 1, day_count = 1 WHERE id = ?", seed.typeId);
        jdbc.update("INSERT INTO incident_record (id, title, type_id) VALUES (?, 'a', ?), (?, 'b', ?)", uid(), seed.typeId, uid(), seed.typeId);
        mvc.perform(getAs(token, "/alert/add")).andExpect(jsonPath("$.code").value(200));
        List<IncidentAlert> alerts = alertService.lambdaQuery().eq(IncidentAlert::getTypeId, seed.typeId).list();
        assertThat(alerts).extracting(IncidentAlert::getCondition).containsExactlyInAnyOrder("year", "month", "day");
        assertThat(alerts).allMatch(a -> a.getCount() == 2 && a.getMax() == 1 && seed.flowId.equals(a.getFlowId()));

        // These two triggers are checked only for a 200 answer.
        mvc.perform(getAs(token, "/threshold/add")).andExpect(jsonPath("$.code").value(200));
        mvc.perform(getAs(token, "/time/add")).andExpect(jsonPath("$.code").value(200));
    }
}
