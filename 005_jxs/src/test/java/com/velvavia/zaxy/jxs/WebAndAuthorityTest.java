/*
 * Tests platform login, current-user lookup, uploads, startup registration and role checks against
 * the shared context and mock host. saveUser puts a known user in the Redis user cache, and both
 * the login redirect and the web configurer's user lookup read that cache. Uploads go through
 * /core/upload as multipart, with zips built in memory. Registration is observed through POSTED,
 * and permissions follow from the menu keys the mock host gives only to admin.
 */
package com.velvavia.zaxy.jxs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.jxs.config.JxsWebConfigurer;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.matchesPattern;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class WebAndAuthorityTest extends JxsTestBase {

    @Autowired
    RedisDataService redisDataService;

    @Autowired
    JxsWebConfigurer webConfigurer;

    /**
     * Saves a user with a fixed id, number, display name and role admin, which the login and
     * current-user tests read back.
     */
    private String saveUser() {
        RedisUser user = new RedisUser();
        user.setId("jxs-test-user");
        user.setNo("jxs-test-no");
        user.setName("测试员");
        user.setRoleId("admin");
        redisDataService.saveUser(user);
        return user.getId();
    }

    @Test
    void platformLoginGivesAManagerOrMobileTokenForKnownUsers() throws Exception {
        String id = saveUser();
        String host = "http://127.0.0.1:" + HOST.getPort() + "/jxs";
        // With to=manager, a known user is redirected to the manager front end's login page, with
        // a new token in the query string.
        String location = mvc.perform(get("/core/login").param("platform", "").param("uniqueId", id).param("to", "manager"))
                .andReturn().getResponse().getRedirectedUrl();
        assertThat(location).startsWith(host + "/manager/login?token=");
        // The text after token= parses back to the user's id, the role stored in the cache, and
        // the display name as extra.
        TokenBean token = TokenBean.parse(location.substring(location.indexOf("token=") + 6));
        assertThat(token.getId()).isEqualTo(id);
        assertThat(token.getRoleId()).isEqualTo("admin");
        assertThat(token.getExtra()).isEqualTo("测试员");

        // Without to, the redirect goes to the mobile front end.
        assertThat(mvc.perform(get("/core/login").param("platform", "").param("uniqueId", id))
                .andReturn().getResponse().getRedirectedUrl()).startsWith(host + "/mobile?token=");
        // unknown user: the 403 page of the requested front end
        assertThat(mvc.perform(get("/core/login").param("platform", "").param("uniqueId", "nobody").param("to", "manager"))
                .andReturn().getResponse().getRedirectedUrl()).isEqualTo(host + "/manager/403");
    }

    @Test
    void currentUserComesFromTheUserCache() {
        String id = saveUser();
        // The name comes from the cache and data is JSON of the cached user, including no. An
        // unknown id throws with the user-not-found message.
        RequestUserInfo info = webConfigurer.getCurrentUserName(new TokenBean(id, "admin"));
        assertThat(info.getName()).isEqualTo("测试员");
        assertThat(JSON.parseObject(info.getData()).getString("no")).isEqualTo("jxs-test-no");
        assertThatThrownBy(() -> webConfigurer.getCurrentUserName(new TokenBean("nobody", "")))
                .hasMessage("用户不存在");
    }

    @Test
    void uploadsAnswerServiceUrlsAndZipsAreUnpacked() throws Exception {
        // Plain files are stored under /jxs/upload/ in an eight-digit folder, with a numeric file
        // name that keeps the extension.
        mvc.perform(multipart("/core/upload").file(new MockMultipartFile("file", "a.png", "image/png", new byte[]{1, 2}))
                        .header("token", token("admin")))
                .andExpect(jsonPath("$.data", matchesPattern("/jxs/upload/\\d{8}/\\d+\\.png")));

        // A zip holding index.html is unpacked under /jxs/zip/ and a numbered folder, and the
        // answer points at its index.html. Dropping the first four characters (/jxs) gives the
        // MockMvc path that serves the packed text.
        String url = JSON.parseObject(mvc.perform(multipart("/core/upload").file(zip("index.html", "<p>bundle</p>"))
                .header("token", token("admin"))).andReturn().getResponse().getContentAsString()).getString("data");
        assertThat(url).matches("/jxs/zip/\\d+/index\\.html");
        mvc.perform(get(url.substring(4))).andExpect(content().string("<p>bundle</p>"));

        // A zip with no index.html is refused with the unzip-failure message.
        mvc.perform(multipart("/core/upload").file(zip("readme.txt", "x")).header("token", token("admin")))
                .andExpect(jsonPath("$.message", is("文件有误，解压失败")));
    }

    /**
     * Builds a zip in memory with one UTF-8 entry, posted as site.zip. try-with-resources closes
     * the stream, which finishes the archive before its bytes are taken.
     */
    private static MockMultipartFile zip(String entry, String text) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return new MockMultipartFile("file", "site.zip", "application/zip", out.toByteArray());
    }

    @Test
    void menusAndServersAreRegisteredWithThePlatformAtStart() throws Exception {
        // Registration may still be in progress when this test starts, so it polls up to 50 times,
        // 100 ms apart, until 15 server posts have arrived. After that it asserts anyway.
        for (int i = 0; i < 50 && POSTED.stream().filter(p -> p.startsWith("/api/authority/server/add ")).count() < 15; i++) {
            Thread.sleep(100);
        }
        // The first authority add post carries the whole menu: 69 entries. Its level-2 entries for
        // service wmonitorDevice are exactly wmonitor_list and wmonitor_region, in that order.
        String add = POSTED.stream().filter(p -> p.startsWith("/api/authority/add ")).findFirst().orElseThrow();
        JSONObject body = JSON.parseObject(add.substring(add.indexOf(' ') + 1));
        assertThat(body.getJSONArray("authorityList")).hasSize(69);
        assertThat(body.getJSONArray("authorityList").toJavaList(JSONObject.class))
                .filteredOn(e -> "wmonitorDevice".equals(e.getString("service")) && e.getInteger("level") == 2)
                .extracting(e -> e.getString("no")).containsExactly("wmonitor_list", "wmonitor_region");
        // Exactly 15 server posts must arrive, and one of them links to the wmonitor redirect with
        // sub wmonitorDevice.
        assertThat(POSTED).filteredOn(p -> p.startsWith("/api/authority/server/add ")).hasSize(15)
                .anyMatch(p -> p.contains("\"link\":\"/jxs/index/redirect?mod=wmonitor&sub=wmonitorDevice\""));
    }

    @Test
    void rolePermissionsComeFromThePlatformPerRequest() throws Exception {
        // The same endpoint answers 200 for admin, whose menu keys come from the mock host, and
        // 403 for guard, which gets none.
        mvc.perform(get("/manager/wmonitor/page").header("token", token("admin"))).andExpect(jsonPath("$.code", is(200)));
        mvc.perform(get("/manager/wmonitor/page").header("token", token("guard"))).andExpect(jsonPath("$.code", is(403)));
        // @RoleIgnore endpoints of the same kind need only the token
        mvc.perform(get("/manager/wmonitor/region/parent").header("token", token("guard"))).andExpect(jsonPath("$.code", is(200)));
        // controllers without a role need only the token
        mvc.perform(get("/common/event/list").header("token", token("guard"))).andExpect(jsonPath("$.code", is(200)));
    }
}
