// Stand-in (shortlink), not the real thing: see README.md, Stand-ins.
package com.velvavia.stub.shortlink;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the outside short-link service: POST /tool/create/link {link, appKey, query, sign}
 * keeps the link under a new short code and answers {code, message, data: {url}}; GET /s/{code}
 * redirects to the kept link. Links live in memory only.
 */
@SpringBootApplication
@RestController
public class ShortLinkApplication {
    private final Map<String, String> links = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong(1000);

    public static void main(String[] args) {
        SpringApplication.run(ShortLinkApplication.class, args);
    }

    @PostMapping("/tool/create/link")
    public Map<String, Object> create(@RequestBody Map<String, String> body, HttpServletRequest request) {
        Map<String, Object> resp = new LinkedHashMap<>();
        String link = body.get("link");
        if (link == null || link.isEmpty()) {
            resp.put("code", 400);
            resp.put("message", "link is required");
            return resp;
        }
        String code = Long.toString(seq.incrementAndGet(), 36);
        links.put(code, link);
        String base = request.getRequestURL().toString().replace(request.getRequestURI(), "");
        resp.put("code", 200);
        resp.put("message", "success");
        resp.put("data", java.util.Collections.singletonMap("url", base + "/s/" + code));
        return resp;
    }

    @GetMapping("/s/{code}")
    public void open(@PathVariable String code, HttpServletResponse response) throws java.io.IOException {
        String link = links.get(code);
        if (link == null) {
            response.sendError(404);
            return;
        }
        response.sendRedirect(link);
    }
}
