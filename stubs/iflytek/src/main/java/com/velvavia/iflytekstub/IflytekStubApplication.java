// Stand-in (iflytek), not the real thing: see README.md, Stand-ins.
package com.velvavia.iflytekstub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the recording transcription service (录音文件转写): a signed upload of the audio
 * gives an order id; the recording is converted to 16 kHz mono PCM and run through a local speech
 * recogniser; the caller's callbackUrl then gets ?orderId=&status=, and getResult answers the text
 * as lattice / json_1best. Orders live in memory.
 */
@SpringBootApplication
@RestController
public class IflytekStubApplication {
    private static final Logger LOG = LoggerFactory.getLogger(IflytekStubApplication.class);
    private static final ObjectMapper JSON = new ObjectMapper();

    @Value("${stub.app-id}")
    private String appId;
    @Value("${stub.secret-key}")
    private String secretKey;
    @Value("${stub.store}")
    private String store;
    @Value("${stub.recognizer}")
    private String recognizer;

    /**
     * Unlike the real service, which keeps orders on its own side, this stub holds every order
     * only in this map, so a restart loses all orders and their results.
     */
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final HttpClient http = HttpClient.newHttpClient();

    public static void main(String[] args) {
        SpringApplication.run(IflytekStubApplication.class, args);
    }

    /** 0 created, 3 processing, 4 done, -1 failed. */
    static class Order {
        String id;
        File file;
        String callbackUrl;
        volatile int status;
        volatile int failType;
        volatile List<String> lines = List.of();
    }

    @PostMapping("/v2/api/upload")
    public Map<String, Object> upload(@RequestParam Map<String, String> query, @RequestBody(required = false) byte[] audio) throws Exception {
        String refused = refused(query);
        if (refused != null) {
            return answer("26601", refused, null);
        }
        if (audio == null || audio.length == 0 || !String.valueOf(audio.length).equals(query.get("fileSize"))) {
            return answer("26610", "fileSize does not match the uploaded audio", null);
        }
        Order order = new Order();
        order.id = "DKHJQ" + UUID.randomUUID().toString().replace("-", "");
        order.callbackUrl = query.get("callbackUrl");
        order.file = new File(store, order.id + "-" + new File(String.valueOf(query.get("fileName"))).getName());
        order.file.getParentFile().mkdirs();
        Files.write(order.file.toPath(), audio);
        orders.put(order.id, order);
        worker.submit(() -> transcribe(order));
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("orderId", order.id);
        // This stub always gives a fixed estimate of 10000 ms, whatever the length of the audio,
        // while the real service estimates the time from the recording it received.
        content.put("taskEstimateTime", 10000);
        return answer("000000", "success", content);
    }

    @GetMapping("/v2/api/getResult")
    public Map<String, Object> getResult(@RequestParam Map<String, String> query) throws Exception {
        String refused = refused(query);
        if (refused != null) {
            return answer("26601", refused, null);
        }
        Order order = orders.get(String.valueOf(query.get("orderId")));
        if (order == null) {
            return answer("26602", "order does not exist", null);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("orderId", order.id);
        info.put("status", order.status);
        info.put("failType", order.failType);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("orderInfo", info);
        content.put("orderResult", order.status == 4 ? orderResult(order.lines) : "");
        content.put("taskEstimateTime", 0);
        return answer("000000", "success", content);
    }

    /** Why the signed query is refused, or null: signa = Base64(HmacSHA1(secretKey, md5hex(appId + ts))), ts within 10 minutes. */
    private String refused(Map<String, String> query) throws Exception {
        String ts = query.get("ts");
        if (!appId.equals(query.get("appId")) || ts == null || !ts.matches("\\d+")) {
            return "unknown appId or bad ts";
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > 600) {
            return "ts expired";
        }
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((appId + ts).getBytes(StandardCharsets.UTF_8)));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signa = Base64.getEncoder().encodeToString(mac.doFinal(md5.getBytes(StandardCharsets.UTF_8)));
        return signa.equals(query.get("signa")) ? null : "signa does not match";
    }

    private void transcribe(Order order) {
        order.status = 3;
        try {
            File wav = new File(order.file.getPath() + ".16k.wav");
            try (AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(Files.readAllBytes(order.file.toPath())));
                 AudioInputStream pcm = AudioSystem.getAudioInputStream(new AudioFormat(16000f, 16, 1, true, false), in)) {
                AudioSystem.write(pcm, AudioFileFormat.Type.WAVE, wav);
            }
            // This stub gets the text from the local command named by stub.recognizer, run on the
            // 16 kHz mono WAV copy, not from the iFlytek engine, so its words and punctuation can
            // differ from what the real service returns.
            List<String> command = new ArrayList<>(List.of(recognizer.trim().split("\\s+")));
            command.add(wav.getAbsolutePath());
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!process.waitFor(5, TimeUnit.MINUTES) || process.exitValue() != 0) {
                throw new IllegalStateException("recogniser failed");
            }
            order.lines = out.lines().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("INFO")).toList();
            order.status = 4;
        } catch (Exception e) {
            LOG.info("order {} failed: {}", order.id, e.toString());
            // 1 audio could not be converted or recognised
            order.failType = 1;
            order.status = -1;
        }
        callback(order);
    }

    private void callback(Order order) {
        if (order.callbackUrl == null || order.callbackUrl.isEmpty()) {
            return;
        }
        String url = order.callbackUrl + (order.callbackUrl.contains("?") ? "&" : "?") + "orderId="
                + URLEncoder.encode(order.id, StandardCharsets.UTF_8) + "&status=" + (order.status == 4 ? 1 : -1);
        try {
            HttpResponse<String> resp = http.send(HttpRequest.newBuilder(URI.create(url)).GET().build(), HttpResponse.BodyHandlers.ofString());
            LOG.info("callback {} -> {} {}", url, resp.statusCode(), resp.body());
        } catch (Exception e) {
            LOG.info("callback {} failed: {}", url, e.toString());
        }
    }

    /** One lattice entry per recognised sentence; each word one ws/cw, a space kept after all but the last. */
    private static String orderResult(List<String> lines) throws Exception {
        List<Map<String, Object>> lattice = new ArrayList<>();
        for (String line : lines) {
            String[] words = line.split("\\s+");
            List<Map<String, Object>> ws = new ArrayList<>();
            for (int i = 0; i < words.length; i++) {
                ws.add(Map.of("cw", List.of(Map.of("w", i + 1 < words.length ? words[i] + " " : words[i]))));
            }
            // Only the word text is filled in here; the real json_1best also carries sentence
            // start and end times and word positions, which this stub leaves out.
            Map<String, Object> best = Map.of("st", Map.of("rt", List.of(Map.of("ws", ws))));
            lattice.add(Map.of("json_1best", JSON.writeValueAsString(best)));
        }
        return JSON.writeValueAsString(Map.of("lattice", lattice));
    }

    private static Map<String, Object> answer(String code, String desc, Object content) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("descInfo", desc);
        body.put("content", content);
        return body;
    }
}
