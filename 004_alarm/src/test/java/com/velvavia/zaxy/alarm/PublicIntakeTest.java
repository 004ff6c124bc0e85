/*
 * Drives the alarm service's public and shared endpoints through MockMvc with helpers inherited
 * from AlarmTestBase, then checks three things: the JSON answers, the rows read back with jdbc,
 * and the outgoing HTTP calls that requests(path) returns as RecordedRequest objects. The
 * phone-intake tests follow a fixed order: a record is created, a recording is attached through
 * /public/edit, and the transcription result is later pulled in by /public/audioCallback with the
 * order id stored on the record. One test swaps the secret key on the shared IflytekConfig bean
 * and puts it back in a finally block, so the change does not reach the other tests.
 */
package com.velvavia.zaxy.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.alarm.config.iflytek.IflytekConfig;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Redirect, configurer hooks, authorities, phone intake, transcription, incident callback, look-ups. */
class PublicIntakeTest extends AlarmTestBase {
    /**
     * Shared Spring bean; the signature test swaps its secret key, so every change must be undone
     * before the test ends.
     */
    @Autowired
    private IflytekConfig iflytekConfig;

    @Test
    void redirectSendsManagerOrMobileWithoutToken() throws Exception {
        // The sub parameter is copied into the redirect target's query, and the answer is a 302.
        mvc.perform(get("/index/redirect").param("sub", "ledger")).andExpect(status().isFound())
                .andExpect(header().string("Location", host("/alarm/manager/?sub=ledger")));
        // With neither sub nor a user agent, the default target is the manager page with no query.
        mvc.perform(get("/index/redirect")).andExpect(header().string("Location", host("/alarm/manager/")));
        // An iPhone user agent switches the target to the mobile page; none of these three
        // requests carries a token.
        mvc.perform(get("/index/redirect").header("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) Mobile/15E148"))
                .andExpect(header().string("Location", host("/alarm/mobile/")));
    }

    @Test
    void loginGivesTokenOfCachedUserAndUnknownUserGoesTo403() throws Exception {
        // getRedirectedUrl reads the Location of the 302, which holds the token as a query value.
        String location = mvc.perform(get("/core/login").param("uniqueId", USER_ID)).andExpect(status().isFound())
                .andReturn().getResponse().getRedirectedUrl();
        assertThat(location).startsWith(host("/alarm/static/mobile?token="));
        // "token=" is six characters long, so adding 6 to its index cuts off everything up to and
        // including it.
        TokenBean token = TokenBean.parse(location.substring(location.indexOf("token=") + 6));
        assertThat(token.getId()).isEqualTo(USER_ID);
        // The token's extra field carries the cached user's name.
        assertThat(token.getExtra()).isEqualTo("张三");
        // An unknown uniqueId gets no token; with to=manager it is sent to the manager 403 page.
        mvc.perform(get("/core/login").param("uniqueId", "nobody").param("to", "manager"))
                .andExpect(header().string("Location", host("/alarm/manager/403")));
    }

    @Test
    void uploadPrefixesServiceAndUnpacksZipPages() throws Exception {
        // A plain file comes back as a path under /alarm/upload/ that keeps its .txt extension.
        JSONObject plain = call(multipart("/core/upload").file(new MockMultipartFile("file", "a.txt", "text/plain", "x".getBytes())).header("token", admin));
        assertThat(plain.getString("data")).startsWith("/alarm/upload/").endsWith(".txt");

        JSONObject page = call(multipart("/core/upload").file(new MockMultipartFile("file", "page.zip", "application/zip",
                zip(Map.of("index.html", "<html/>")))).header("token", admin));
        // A zip is unpacked into a folder named by digits, and the path returned points at the
        // index.html inside it.
        assertThat(page.getString("data")).matches("/alarm/zip/\\d+/index.html");
        // FileUploadPath.file maps the returned web path back to a disk location, which must now
        // be a real file.
        assertThat(new java.io.File(FileUploadPath.file(page.getString("data")).getAbsolutePath())).isFile();

        // an entry leaving the folder is refused before anything is unpacked
        JSONObject evil = call(multipart("/core/upload").file(new MockMultipartFile("file", "evil.zip", "application/zip",
                zip(Map.of("../evil.html", "x")))).header("token", admin));
        assertThat(evil.getString("message")).isEqualTo("文件有误，解压失败");
    }

    @Test
    void startRegistersBothServicesAndMenusAndRolesAreCheckedPerUser() throws Exception {
        // Each body posted to the server-registration call is parsed, and its id is collected.
        List<String> servers = requests("/api/authority/server/add").stream()
                .map(r -> JSON.parseObject(r.getBody().readUtf8()).getString("id")).toList();
        assertThat(servers).contains("alarm", "zaalarm");
        // The menus go out in the first call to /api/authority/add and are checked as raw JSON
        // text.
        RecordedRequest add = requests("/api/authority/add").get(0);
        String menus = add.getBody().readUtf8();
        assertThat(menus).contains("\"no\":\"incident_manage\"", "\"service\":\"zaalarm\"", "\"parent\":\"alarm_blacklist\"");

        // One path, three callers: an admin token gives 200, a guest-role token for a known user
        // gives 403, and no token gives 110.
        assertThat(getAs(admin, "/manager/record/list").getIntValue("code")).isEqualTo(200);
        assertThat(getAs(new TokenBean(USER_ID, "guest").toToken(), "/manager/record/list").getIntValue("code")).isEqualTo(403);
        assertThat(getAs(null, "/manager/record/list").getIntValue("code")).isEqualTo(110);
    }

    @Test
    void phoneIntakeCreatesRecordOfKnownCallerAndSendsRecording() throws Exception {
        // The caller number has 86 in front, and the stored phone must come back without it.
        JSONObject created = postAs(null, "/public/create", Map.of("phone", "86" + USER_PHONE, "landline", "0571-1"));
        JSONObject vo = created.getJSONObject("data");
        // The match with USER_ID shows that the number was looked up against the cached users.
        assertThat(vo.getString("phone")).isEqualTo(USER_PHONE);
        assertThat(vo.getString("userId")).isEqualTo(USER_ID);
        assertThat(vo.getBoolean("inBlack")).isFalse();
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM zaxy_alarm_record WHERE id = ?", vo.getString("id"));
        // Name and department are filled from the matched user's profile, and land_line is filled
        // from the landline parameter.
        assertThat(row).containsEntry("status", "distribution").containsEntry("name", "张三").containsEntry("manner", "phone")
                .containsEntry("land_line", "0571-1").containsEntry("department_name", "计算机学院").containsEntry("is_blacklist", 0);

        FileUploadPath wav = FileUploadPath.random("wav");
        // A 1234-byte file of zeros; only its size and path matter here.
        cn.hutool.core.io.FileUtil.writeBytes(new byte[1234], wav.getAbsolutePath());
        postAs(null, "/public/edit", Map.of("id", vo.getString("id"), "recording", "/alarm" + wav.getHttpPath()));
        // The tests pair a 1234-byte recording with ORDER-1234 and a 12-byte one with ORDER-12 as
        // the order id stored on the record.
        assertThat(jdbc.queryForObject("SELECT recording_id FROM zaxy_alarm_record WHERE id = ?", String.class, vo.getString("id")))
                .isEqualTo("ORDER-1234");
        RecordedRequest upload = requests("/v2/api/upload").get(0);
        // The upload tells the transcription service to call back this service's own audioCallback
        // path.
        assertThat(upload.getRequestUrl().queryParameter("callbackUrl")).isEqualTo(host("/alarm/public/audioCallback"));
        assertThat(upload.getRequestUrl().queryParameter("signa")).isNotBlank();
    }

    @Test
    void blacklistedPhoneIsFlaggedAndUnknownCallerKeepsDefaults() throws Exception {
        // The blacklist row is inserted straight into the table with is_deleted 0.
        jdbc.update("INSERT INTO zaxy_alarm_blacklist (id, phone, is_deleted) VALUES (?, ?, 0)", "bl-test-1", "13700000009");
        JSONObject vo = postAs(null, "/public/create", Map.of("phone", "13700000009", "landline", "1")).getJSONObject("data");
        assertThat(vo.getBoolean("inBlack")).isTrue();
        // This number belongs to no cached user, so no userId is set.
        assertThat(vo.getString("userId")).isNull();
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM zaxy_alarm_record WHERE id = ?", vo.getString("id"));
        // An unknown caller gets the defaults sex "2" and grade level "其他".
        assertThat(row).containsEntry("is_blacklist", 1).containsEntry("sex", "2").containsEntry("grade_level", "其他");
        // A create call without landline is refused with a message asking for a landline number.
        assertThat(postAs(null, "/public/create", Map.of("phone", "1")).getString("message")).isEqualTo("请输入座机号码");
    }

    @Test
    void audioCallbackStoresTranscription() throws Exception {
        String id = record("13700000001", "distribution", null);
        // The order id is set directly, so the callback alone has to find the record through it.
        jdbc.update("UPDATE zaxy_alarm_record SET recording_id = 'ORDER-9' WHERE id = ?", id);
        getAs(null, "/public/audioCallback", "orderId", "ORDER-9");
        // The text stored is what the mocked result service returns for that order.
        assertThat(jdbc.queryForObject("SELECT recording_content FROM zaxy_alarm_record WHERE id = ?", String.class, id)).isEqualTo("有人打架");
    }

    @Test
    void recordingSignatureHoldingPlusReachesServiceIntact() throws Exception {
        // a secret key whose signatures of the next seconds all hold a '+', as one in three does
        long now = System.currentTimeMillis() / 1000;
        // Tries key0, key1 and so on up to key99999 and takes the first key whose signature holds
        // a '+' for each of the five seconds from now. Requests sent during those seconds will
        // then carry a '+'. orElseThrow fails the test if no key qualifies.
        String key = IntStream.range(0, 100000).mapToObj(i -> "key" + i)
                .filter(k -> LongStream.range(now, now + 5).allMatch(ts -> signa(k, "alarm", String.valueOf(ts)).contains("+")))
                .findFirst().orElseThrow();
        // The configured key is kept so that it can be restored.
        String secretKey = iflytekConfig.getSecretKey();
        iflytekConfig.setSecretKey(key);
        // The try ensures the key is put back even if a request or an assertion fails.
        try {
            String id = record("13700000004", "distribution", null);
            FileUploadPath wav = FileUploadPath.random("wav");
            cn.hutool.core.io.FileUtil.writeBytes(new byte[12], wav.getAbsolutePath());
            postAs(null, "/public/edit", Map.of("id", id, "recording", "/alarm" + wav.getHttpPath()));
            getAs(null, "/public/audioCallback", "orderId", "ORDER-12");
        } finally {
            iflytekConfig.setSecretKey(secretKey);
        }
        for (String path : List.of("/v2/api/upload", "/v2/api/getResult")) {
            List<RecordedRequest> sent = requests(path);
            // The last recorded call on each path is the one this test made.
            HttpUrl url = sent.get(sent.size() - 1).getRequestUrl();
            // The signature is recomputed from the appId and ts that actually arrived. If they
            // match and a '+' is present, the '+' was neither lost nor changed on the way.
            assertThat(url.queryParameter("signa")).contains("+").isEqualTo(signa(key, url.queryParameter("appId"), url.queryParameter("ts")));
        }
    }

    /**
     * Takes the MD5 hex text of appId followed by ts, applies HMAC-SHA1 with the key, and
     * Base64-encodes the result; the Base64 alphabet includes '+'.
     */
    private static String signa(String key, String appId, String ts) {
        return cn.hutool.core.codec.Base64.encode(cn.hutool.crypto.SecureUtil.hmacSha1(key).digest(cn.hutool.crypto.SecureUtil.md5(appId + ts)));
    }

    @Test
    void incidentCallbackStoresStepsAndFinishedMovesToAppraise() throws Exception {
        // The record starts in the handle state.
        String id = record("13700000002", "handle", null);
        String steps = JSON.toJSONString(List.of(Map.of("id", "f1", "status", "none", "judgeUserName", "王五"),
                Map.of("id", "f2", "status", "doing", "judgeRemark", "处理中")));
        postAs(null, "/public/callback", Map.of("sourceId", id, "recordInfo", steps));
        // Each step in recordInfo becomes one callback row: two steps give two rows.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM zaxy_alarm_callback WHERE source_id = ?", Integer.class, id)).isEqualTo(2);
        // Steps in the none and doing states leave the record's status as it was.
        assertThat(jdbc.queryForObject("SELECT status FROM zaxy_alarm_record WHERE id = ?", String.class, id)).isEqualTo("handle");

        postAs(null, "/public/callback", Map.of("sourceId", id, "recordInfo",
                JSON.toJSONString(List.of(Map.of("id", "f3", "status", "finished", "judgeRemark", "已处理完毕")))));
        Map<String, Object> row = jdbc.queryForMap("SELECT status, status_name, result FROM zaxy_alarm_record WHERE id = ?", id);
        // A finished step moves the record to appraise, labelled 待评价, and copies that step's
        // judgeRemark into result.
        assertThat(row).containsEntry("status", "appraise").containsEntry("status_name", "待评价").containsEntry("result", "已处理完毕");
        // The step's id is kept as flow_id on its callback row.
        assertThat(jdbc.queryForObject("SELECT flow_id FROM zaxy_alarm_callback WHERE source_id = ? AND status = 'finished'", String.class, id))
                .isEqualTo("f3");
    }

    @Test
    void sharedLookUpsAnswerColumnsValuesEnumsAndProfile() throws Exception {
        // Nine statistic columns are offered.
        assertThat(getAs(admin, "/public/col/list").getJSONArray("data")).hasSize(9);
        // The record is created so that sex value "2" exists; the look-up lists it with the label
        // 未知.
        record("13700000003", "distribution", null);
        JSONObject sex = getAs(admin, "/public/col/values", "col", "sex");
        assertThat(sex.getJSONArray("data").toJavaList(JSONObject.class)).anyMatch(v -> "2".equals(v.getString("id")) && "未知".equals(v.getString("name")));
        // A column outside the supported set is refused with an "unsupported statistics dimension"
        // message.
        assertThat(getAs(admin, "/public/col/values", "col", "password").getString("message")).isEqualTo("不支持的统计维度");

        // REPLACE INTO keeps the fixed id e-t1 to a single row even if the row already exists.
        jdbc.update("REPLACE INTO core_config_enum (id, type, name, ext, sort, is_deleted) VALUES ('e-t1', 'alarm_topic', '盗窃', '治安', 1, 0)");
        assertThat(getAs(admin, "/public/enum/type/group").getJSONArray("data").toJavaList(JSONObject.class))
                .anyMatch(v -> "alarm_topic".equals(v.getString("id")));
        assertThat(getAs(admin, "/public/enum/list", "type", "alarm_topic", "ext", "治安").getJSONArray("data").getJSONObject(0).getString("name"))
                .isEqualTo("盗窃");
        // The ext group lists the distinct ext values as ids.
        assertThat(getAs(admin, "/public/enum/ext/group", "type", "alarm_topic").getJSONArray("data").getJSONObject(0).getString("id"))
                .isEqualTo("治安");
        assertThat(getAs(admin, "/public/userinfo", "id", USER_ID).getJSONObject("data").getString("name")).isEqualTo("张三");
    }

    /**
     * Builds a zip in memory with each entry name kept exactly as given, including names such as
     * "../evil.html"; contents use the platform's default charset.
     */
    private static byte[] zip(Map<String, String> entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue().getBytes());
                zip.closeEntry();
            }
        }
        // The try-with-resources has already closed the stream, and closing writes the zip's
        // central directory; reading the bytes before that would give an incomplete archive.
        return out.toByteArray();
    }
}
