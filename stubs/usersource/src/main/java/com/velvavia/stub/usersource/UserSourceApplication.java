// Stand-in (usersource), not the real thing: see README.md, Stand-ins.
package com.velvavia.stub.usersource;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the school data center, the outside user source of 003's user sync
 * (DataCenterUserSyncHandler). It keeps the school's users by number in a JSON file:
 * POST /api/user/save [users] adds or replaces users, POST /api/user/del {no} removes one,
 * GET /api/user/list?pageNum=&pageSize= pages through them ordered by number and answers
 * {code: 200, message, data: [users], total}. A user is a JSON object with at least no, name and
 * roleId (student, study, teacher …); sex (1 男 0 女 2 未知), phone, idcard and the student fields
 * (grade, campusNo/Name, departmentNo/Name, majorNo/Name, classNo/Name, educationalSystem) are optional.
 */
@SpringBootApplication
@RestController
public class UserSourceApplication {
    private final ObjectMapper mapper = new ObjectMapper();
    private final File file;
    private final TreeMap<String, Map<String, Object>> users = new TreeMap<>();

    public UserSourceApplication(@Value("${usersource.file:./usersource-users.json}") String file) throws IOException {
        this.file = new File(file);
        if (this.file.isFile()) {
            List<Map<String, Object>> saved = mapper.readValue(this.file, new TypeReference<List<Map<String, Object>>>() { });
            saved.forEach(u -> users.put(String.valueOf(u.get("no")), u));
        }
    }

    public static void main(String[] args) {
        SpringApplication.run(UserSourceApplication.class, args);
    }

    @GetMapping("/api/user/list")
    public synchronized Map<String, Object> list(@RequestParam(defaultValue = "1") long pageNum,
                                                 @RequestParam(defaultValue = "100") long pageSize) {
        List<Map<String, Object>> all = new ArrayList<>(users.values());
        int from = (int) Math.min(all.size(), Math.max(0, (pageNum - 1) * pageSize));
        int to = (int) Math.min(all.size(), from + Math.max(0, pageSize));
        return answer(200, "", all.subList(from, to), all.size());
    }

    @PostMapping("/api/user/save")
    public synchronized Map<String, Object> save(@RequestBody List<Map<String, Object>> list) throws IOException {
        for (Map<String, Object> u : list) {
            Object no = u.get("no");
            if (no == null || String.valueOf(no).isEmpty() || u.get("name") == null || u.get("roleId") == null) {
                return answer(400, "no, name and roleId are needed: " + u, null, 0);
            }
        }
        list.forEach(u -> users.put(String.valueOf(u.get("no")), u));
        store();
        return answer(200, "", list.size(), users.size());
    }

    @PostMapping("/api/user/del")
    public synchronized Map<String, Object> del(@RequestBody Map<String, String> body) throws IOException {
        Map<String, Object> removed = users.remove(body.get("no"));
        if (removed == null) {
            return answer(404, "no such user: " + body.get("no"), null, users.size());
        }
        store();
        return answer(200, "", removed, users.size());
    }

    private void store() throws IOException {
        mapper.writeValue(file, new ArrayList<>(users.values()));
    }

    private static Map<String, Object> answer(int code, String message, Object data, long total) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", code);
        resp.put("message", message);
        resp.put("data", data);
        resp.put("total", total);
        return resp;
    }
}
