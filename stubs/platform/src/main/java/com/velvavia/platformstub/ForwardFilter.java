// Stand-in (platform), not the real thing: see README.md, Stand-ins.
package com.velvavia.platformstub;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Stand-in for the platform host's gateway: a request to /&lt;service&gt;/... is sent on, as it is
 * (method, headers, query, body), to the part serving that context path; its answer comes back
 * as it is, redirects not followed.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ForwardFilter extends OncePerRequestFilter {

    /** Headers the JDK client sets itself or refuses. */
    private static final Set<String> SKIP = Set.of("host", "connection", "content-length", "expect", "upgrade",
            "transfer-encoding", "keep-alive", "http2-settings", "te", "trailer");

    private final PlatformStubApplication.Settings settings;

    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .followRedirects(HttpClient.Redirect.NEVER).connectTimeout(Duration.ofSeconds(10)).build();

    public ForwardFilter(PlatformStubApplication.Settings settings) {
        this.settings = settings;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest req, HttpServletResponse resp, FilterChain chain)
            throws ServletException, IOException {
        String uri = req.getRequestURI();
        String service = uri.length() > 1 ? uri.substring(1).split("/", 2)[0] : "";
        Integer port = settings.getServices().get(service);
        if (port == null) {
            chain.doFilter(req, resp);
            return;
        }
        String query = req.getQueryString() == null ? "" : "?" + req.getQueryString();
        HttpRequest.Builder out = HttpRequest.newBuilder(URI.create("http://" + settings.getForwardHost() + ":" + port + uri + query))
                .timeout(Duration.ofMinutes(5))
                .method(req.getMethod(), HttpRequest.BodyPublishers.ofByteArray(req.getInputStream().readAllBytes()));
        for (String name : Collections.list(req.getHeaderNames())) {
            if (!SKIP.contains(name.toLowerCase())) {
                for (String value : Collections.list(req.getHeaders(name))) {
                    out.header(name, value);
                }
            }
        }
        HttpResponse<byte[]> answer;
        try {
            answer = client.send(out.build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (IOException e) {
            resp.setStatus(HttpServletResponse.SC_BAD_GATEWAY);
            resp.setContentType("application/json;charset=UTF-8");
            resp.getWriter().write(JSON.toJSONString(PlatformController.resp(502, service + " is not reachable on port " + port, null, 0)));
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ServletException(e);
        }
        resp.setStatus(answer.statusCode());
        answer.headers().map().forEach((name, values) -> {
            if (!SKIP.contains(name.toLowerCase()) && !name.startsWith(":")) {
                for (String value : values) {
                    resp.addHeader(name, value);
                }
            }
        });
        resp.getOutputStream().write(answer.body());
    }
}
