// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.web.support;

import cn.hutool.captcha.CaptchaUtil;
import cn.hutool.captcha.LineCaptcha;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.login.service.TsLoginConfigurer;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.pojos.imex.ExportDealDTO;
import com.velvavia.web.pojos.imex.ImportDealDTO;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.service.imex.TsExportHandler;
import com.velvavia.web.service.imex.TsImportHandler;
import com.velvavia.web.util.ProcessImportConsumer;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.web.bind.annotation.*;
import org.springframework.web.multipart.MultipartFile;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import java.io.File;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stand-in for the missing shared framework: its own endpoints under /core: platform login, upload,
 * imports and exports by action name (one run of a handler at a time) and their progress, captcha.
 */
@RestController
@RequestMapping("/core")
public class VelvaviaCoreController {
    private final WebSupport support;
    private final CoreLogService coreLogService;
    private final TsCacheService cacheService;
    private final ObjectProvider<TsImportHandler<?>> importHandlers;
    private final ObjectProvider<TsExportHandler<?>> exportHandlers;
    private final Map<String, Semaphore> running = new ConcurrentHashMap<>();

    public VelvaviaCoreController(WebSupport support, CoreLogService coreLogService, TsCacheService cacheService,
                                  ObjectProvider<TsImportHandler<?>> importHandlers, ObjectProvider<TsExportHandler<?>> exportHandlers) {
        this.support = support;
        this.coreLogService = coreLogService;
        this.cacheService = cacheService;
        this.importHandlers = importHandlers;
        this.exportHandlers = exportHandlers;
    }

    /** The platform's login callback: logs the platform identity in and sends the browser on. */
    @TokenIgnore
    @GetMapping("/login")
    public void login(String platform, String uniqueId, String to, String extra, HttpServletResponse response) {
        TsLoginConfigurer login = support.webConfigurer().configureLogin();
        Validator.validateNotNull(login, "未配置登录");
        CorePlatformUnique unique = new CorePlatformUnique();
        unique.setPlatform(StrUtil.nullToEmpty(platform));
        unique.setUniqueId(uniqueId);
        unique.setUserId(uniqueId);
        TokenBean token = login.login(unique);
        login.redirect(token == null ? new TokenBean() : token, to, extra, response);
    }

    @PostMapping("/upload")
    public ApiResp<String> upload(@RequestParam("file") MultipartFile file) throws IOException {
        Validator.validateFalse(file.isEmpty(), "请选择文件");
        FileUploadPath path = FileUploadPath.random(StrUtil.blankToDefault(FileUtil.extName(file.getOriginalFilename()), "bin"));
        file.transferTo(new File(path.getAbsolutePath()));
        return ApiResp.respOK(support.webConfigurer().uploadFileDeal(path.getHttpPath()));
    }

    /** The imports of this part, in their order, with their templates. */
    @GetMapping("/import/list")
    public ApiResp<List<Map<String, Object>>> importList() {
        List<Map<String, Object>> list = importHandlers.orderedStream()
                .sorted(Comparator.comparingInt(TsImportHandler::getSort))
                .map(h -> {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("action", h.getAction());
                    row.put("templateUrl", h.getTemplateUrl());
                    return row;
                }).collect(Collectors.toList());
        return ApiResp.respOK(list);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @PostMapping("/import")
    public ApiResp<String> importRun(@Valid @RequestBody ImportDealDTO dto, TokenBean token) {
        TsImportHandler handler = find(importHandlers.orderedStream().collect(Collectors.toList()), TsImportHandler::getAction, dto.getAction());
        return ApiResp.respOK(run("import:" + dto.getAction(), dto.getAction(), () -> handler.ready(dto, token), handler));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @PostMapping("/export")
    public ApiResp<String> exportRun(@Valid @RequestBody ExportDealDTO dto, TokenBean token) {
        TsExportHandler handler = find(exportHandlers.orderedStream().collect(Collectors.toList()), TsExportHandler::getAction, dto.getAction());
        return ApiResp.respOK(run("export:" + dto.getAction(), dto.getAction(), () -> handler.ready(dto, token), handler));
    }

    @GetMapping("/process")
    public ApiResp<CoreLogProcess> process(String id) {
        CoreLogProcess process = coreLogService.getById(id);
        Validator.validateNotNull(process, "记录不存在");
        return ApiResp.respOK(process);
    }

    @TokenIgnore
    @GetMapping("/captcha")
    public void captcha(HttpServletResponse response) throws IOException {
        LineCaptcha captcha = CaptchaUtil.createLineCaptcha(120, 40, 4, 20);
        cacheService.putCaptcha(captcha.getCode());
        response.setContentType("image/png");
        captcha.write(response.getOutputStream());
    }

    private static <H> H find(List<? extends H> handlers, Function<H, String> action, String name) {
        return handlers.stream().filter(h -> name.equals(action.apply(h))).findFirst()
                .orElseThrow(() -> new ApiException("未知的操作: " + name));
    }

    /** Readies the rows, then hands them to a background run; a handler runs once at a time. */
    private <T> String run(String key, String title, java.util.function.Supplier<List<T>> ready, ProcessImportConsumer<T> consumer) {
        Semaphore lock = running.computeIfAbsent(key, k -> new Semaphore(1));
        if (!lock.tryAcquire()) {
            throw new ApiException("该操作正在进行中，请稍后再试");
        }
        try {
            List<T> rows = ready.get();
            return coreLogService.addProcess(title, rows == null ? new ArrayList<>() : rows, consumer, lock::release).getId();
        } catch (RuntimeException e) {
            lock.release();
            throw e;
        }
    }
}
