// Stand-in (platform), not the real thing: see README.md, Stand-ins.
package com.velvavia.platformstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the central platform host's own endpoints. Answers have the parts' ApiResp shape
 * {code, message, data, total}, code 200 = ok.
 */
@RestController
public class PlatformController {

    /** Redis hash of the user cache that 003 fills: field = user id or user no, value = RedisUser JSON. */
    static final String USER_HASH = "velvavia:user";

    private final JdbcTemplate jdbc;
    private final StringRedisTemplate redis;
    private final PlatformStubApplication.Settings settings;

    public PlatformController(JdbcTemplate jdbc, StringRedisTemplate redis, PlatformStubApplication.Settings settings) {
        this.jdbc = jdbc;
        this.redis = redis;
        this.settings = settings;
    }

    static Map<String, Object> resp(int code, String message, Object data, long total) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        map.put("total", total);
        return map;
    }

    static Map<String, Object> ok(Object data) {
        return resp(200, "ok", data, data instanceof List ? ((List<?>) data).size() : 0);
    }

    private static JSONObject body(String body) {
        JSONObject json = body == null || body.isBlank() ? null : JSON.parseObject(body);
        return json == null ? new JSONObject() : json;
    }

    // ---- authority ----

    /** Registers menu rows: {authorityList:[{service, no, name, level, parent, type, platform, link}]}. */
    @PostMapping("/api/authority/add")
    public Map<String, Object> authorityAdd(@RequestBody(required = false) String body) {
        JSONArray list = body(body).getJSONArray("authorityList");
        int n = 0;
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject a = list.getJSONObject(i);
            n += jdbc.update("REPLACE INTO platform_authority (service, no, name, level, parent, type, platform, link) VALUES (?,?,?,?,?,?,?,?)",
                    a.getString("service"), a.getString("no"), a.getString("name"), a.getInteger("level"),
                    a.getString("parent"), a.getString("type"), a.getString("platform"), a.getString("link"));
        }
        return ok(n);
    }

    /** Registers a service entry: {id, name, ext1, link}. */
    @PostMapping("/api/authority/server/add")
    public Map<String, Object> serverAdd(@RequestBody(required = false) String body) {
        JSONObject s = body(body);
        if (s.getString("id") == null) {
            return resp(500, "id is required", null, 0);
        }
        jdbc.update("REPLACE INTO platform_server (id, name, ext1, link) VALUES (?,?,?,?)",
                s.getString("id"), s.getString("name"), s.getString("ext1"), s.getString("link"));
        return ok(s.getString("id"));
    }

    /** Grants keys to a role: {roleId, authorities:[key, ...]}. */
    @PostMapping("/api/authority/grant")
    public Map<String, Object> grant(@RequestBody(required = false) String body) {
        JSONObject g = body(body);
        List<String> keys = g.getJSONArray("authorities") == null ? List.of() : g.getJSONArray("authorities").toJavaList(String.class);
        if (g.getString("roleId") == null) {
            return resp(500, "roleId is required", null, 0);
        }
        for (String key : keys) {
            jdbc.update("REPLACE INTO platform_grant (role_id, authority) VALUES (?,?)", g.getString("roleId"), key);
        }
        return ok(roleKeys(g.getString("roleId")));
    }

    /** The authority keys (group_value) granted to the user's role; the role is read from the user cache when not given. */
    @GetMapping("/api/authority/owner/menu")
    public Map<String, Object> ownerMenu(@RequestParam(required = false) String userId, @RequestParam(required = false) String roleId) {
        if ((roleId == null || roleId.isEmpty()) && userId != null) {
            JSONObject user = user(userId);
            roleId = user == null ? null : user.getString("roleId");
        }
        return ok(roleId == null ? List.of() : roleKeys(roleId));
    }

    /** Ids of the cached users whose role holds the key menuId_pointId (or the one given). */
    @GetMapping("/api/authority/coupon/user")
    public Map<String, Object> couponUser(@RequestParam(required = false) String menuId, @RequestParam(required = false) String pointId) {
        String key = menuId == null || menuId.isEmpty() ? pointId : pointId == null || pointId.isEmpty() ? menuId : menuId + "_" + pointId;
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject user : users()) {
            String role = user.getString("roleId");
            if (key != null && role != null && roleKeys(role).contains(key)) {
                ids.add(user.getString("id"));
            }
        }
        return ok(new ArrayList<>(ids));
    }

    List<String> roleKeys(String roleId) {
        Set<String> keys = new LinkedHashSet<>(jdbc.queryForList("SELECT authority FROM platform_grant WHERE role_id = ?", String.class, roleId));
        keys.addAll(settings.getGrants().getOrDefault(roleId, List.of()));
        if (roleId.equals(settings.getAdminRole())) {
            keys.addAll(jdbc.queryForList("SELECT DISTINCT no FROM platform_authority", String.class));
            settings.getGrants().values().forEach(keys::addAll);
        }
        return new ArrayList<>(keys);
    }

    // ---- users, from the Redis user cache ----

    private JSONObject user(String key) {
        Object json = redis.opsForHash().get(USER_HASH, key);
        return json == null ? null : JSON.parseObject(json.toString());
    }

    private List<JSONObject> users() {
        Map<String, JSONObject> byId = new LinkedHashMap<>();
        for (Object json : redis.opsForHash().values(USER_HASH)) {
            JSONObject user = JSON.parseObject(json.toString());
            byId.putIfAbsent(user.getString("id"), user);
        }
        return new ArrayList<>(byId.values());
    }

    /** Id of the cached user with this name and phone (data null when none). */
    @GetMapping("/api/user/get/one")
    public Map<String, Object> userGetOne(@RequestParam(required = false) String name, @RequestParam(required = false) String phone) {
        return ok(users().stream().filter(u -> Objects.equals(name, u.getString("name")) && Objects.equals(phone, u.getString("phone")))
                .map(u -> u.getString("id")).findFirst().orElse(null));
    }

    /** The cached user whose column (one of a comma list, e.g. phone,no,idcard) equals val (data null when none). */
    @GetMapping("/api/user/getOne")
    public Map<String, Object> userGetOneBy(@RequestParam(required = false) String column, @RequestParam(required = false) String val) {
        List<String> columns = column == null ? List.of("id") : List.of(column.split(","));
        return ok(val == null ? null : users().stream().filter(u -> columns.stream().anyMatch(c -> val.equals(u.getString(c.trim()))))
                .findFirst().orElse(null));
    }

    // ---- messages ----

    @PostMapping("/api/msg/message/send")
    public Map<String, Object> messageSend(@RequestBody(required = false) String body) {
        return record("message", body, "userId");
    }

    @PostMapping("/api/msg/sms/send")
    public Map<String, Object> smsSend(@RequestBody(required = false) String body) {
        return record("sms", body, "phone");
    }

    @PostMapping("/api/msg/ding/send")
    public Map<String, Object> dingSend(@RequestBody(required = false) String body) {
        return record("ding", body, "userIds");
    }

    /** An incident's callback from 001 to the part that filed it ({sourceId, recordInfo}), kept as kind callback. */
    @PostMapping("/forecast")
    public Map<String, Object> forecastCallback(@RequestBody(required = false) String body) {
        return record("callback", body, "sourceId");
    }

    private Map<String, Object> record(String kind, String body, String targetField) {
        JSONObject msg = body(body);
        jdbc.update("INSERT INTO platform_message (kind, no, target, title, body) VALUES (?,?,?,?,?)",
                kind, msg.getString("no"), msg.getString(targetField), msg.getString("title"), msg.toJSONString());
        return ok(jdbc.queryForObject("SELECT MAX(id) FROM platform_message", String.class));
    }

    /** The recorded messages, newest first (kind = message, sms, ding or callback to filter). */
    @GetMapping("/api/msg/list")
    public Map<String, Object> msgList(@RequestParam(required = false) String kind, @RequestParam(defaultValue = "100") int size) {
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT id, kind, no, target, title, body, create_time AS createTime FROM platform_message"
                + " WHERE (? IS NULL OR kind = ?) ORDER BY id DESC LIMIT ?", kind, kind, size);
        rows.forEach(r -> r.put("body", JSON.parse(String.valueOf(r.get("body")))));
        return ok(rows);
    }

    // ---- school order data, organs and parks ----

    /** Order data of a school payment by serial number, from platform_school_order (data null when none). */
    @GetMapping("/data/school/sel/oracle")
    public Map<String, Object> schoolOrder(@RequestParam(required = false) String serialNo) {
        List<String> data = jdbc.queryForList("SELECT data FROM platform_school_order WHERE serial_no = ?", String.class, serialNo);
        return ok(data.isEmpty() ? null : JSON.parse(data.get(0)));
    }

    /** {id, no, name} of the enabled organs of a level, read from 003's organ table (empty when it is missing). */
    @GetMapping("/api/organ/list")
    public Map<String, Object> organList(@RequestParam(required = false) Integer level,
                                         @RequestParam(defaultValue = "1") long pageNum, @RequestParam(defaultValue = "-1") long pageSize) {
        String where = " FROM " + settings.getOrganTable() + " WHERE is_deleted = 0 AND is_used = 1 AND (? IS NULL OR level = ?)";
        try {
            Long total = jdbc.queryForObject("SELECT COUNT(*)" + where, Long.class, level, level);
            String page = pageSize < 0 ? "" : " LIMIT " + pageSize + " OFFSET " + Math.max(0, pageNum - 1) * pageSize;
            List<Map<String, Object>> rows = jdbc.queryForList("SELECT id, no, name" + where + " ORDER BY sort, no" + page, level, level);
            return resp(200, "ok", rows, total == null ? 0 : total);
        } catch (DataAccessException e) {
            return resp(200, "ok", List.of(), 0);
        }
    }

    /** {id, name, isPublic} of the parks that are not deleted, read from 002's park table (empty when it is missing). */
    @GetMapping("/api/vfee/park/list")
    public Map<String, Object> parkList() {
        try {
            return ok(jdbc.queryForList("SELECT id, name, is_public AS isPublic FROM " + settings.getParkTable()
                    + " WHERE is_deleted = 0 ORDER BY create_time, id"));
        } catch (DataAccessException e) {
            return ok(List.of());
        }
    }
}
