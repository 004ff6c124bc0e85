/*
 * Supplies the web and login hooks for the alarm service: it resolves the current user from
 * redisDataService, rewrites upload paths into served URLs, and builds login tokens and redirects.
 * Zip uploads are checked entry by entry, then unpacked into a folder that must contain
 * index.html. login leaves the token id empty for an unknown user, and redirect sends such a token
 * to the 403 page; configureLogin returns this bean for both roles.
 */
package com.velvavia.zaxy.alarm.config;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ZipUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.login.service.TsLoginConfigurer;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.service.VelvaviaWebConfigurer;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class AlarmWebConfigurer implements VelvaviaWebConfigurer, TsLoginConfigurer {
    @Resource
    RedisDataService redisDataService;
    @Resource
    GlobalConfig globalConfig;

    @Override
    public RequestUserInfo getCurrentUserName(TokenBean token) {
        RequestUserInfo requestUserInfo = new RequestUserInfo();
        RedisUser user = redisDataService.getUser(token.getId());
        // Throws a validation error when no user exists for the token id, so the fields below are
        // never read from null.
        Validator.validateNotNull(user, "用户不存在");
        requestUserInfo.setName(user.getName());
        requestUserInfo.setId(user.getId());
        requestUserInfo.setData(JSON.toJSONString(user));
        return requestUserInfo;
    }

    @Override
    public String uploadFileDeal(String uploadPath) {
        // Any path containing .zip anywhere counts as an archive; an upload named report.zip is
        // unpacked into the folder zip/report.
        if (StrUtil.contains(uploadPath, ".zip")) {
            final File file = FileUtil.newFile(FileUploadPath.file(uploadPath).getAbsolutePath());
            final FileUploadPath folder = FileUploadPath.folder("zip/" + FileUtil.mainName(file.getName()));
            File newFile = FileUtil.newFile(folder.getAbsolutePath());
            try {
                // The entry check runs before unzip in each attempt, so a rejected archive writes
                // nothing; UTF-8 entry names are tried first, and GBK only if that attempt throws.
                checkZipEntries(file, newFile, CharsetUtil.CHARSET_UTF_8);
                ZipUtil.unzip(file, newFile, CharsetUtil.CHARSET_UTF_8);
            } catch (Exception e) {
                try {
                    checkZipEntries(file, newFile, CharsetUtil.CHARSET_GBK);
                    ZipUtil.unzip(file, newFile, CharsetUtil.CHARSET_GBK);
                } catch (Exception e1) {
                    // When both encodings fail the error is only logged, and the index.html check
                    // below then rejects the upload.
                    LogFactory.get().info(e1);
                }
            }
            Validator.validateTrue(FileUtil.exist(FileUtil.file(folder.getAbsolutePath() + "/index.html")), "文件有误，解压失败");
            uploadPath = folder.getHttpPath() + "/index.html";
        }
        // The service name prefixes the path either way; an archive yields the service, then the
        // folder's http path, then /index.html.
        return "/" + globalConfig.getService() + uploadPath;
    }

    private static void checkZipEntries(File zip, File dest, Charset charset) throws IOException {
        final String base = dest.getCanonicalPath();
        try (ZipFile zipFile = new ZipFile(zip, charset)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(dest, entries.nextElement().getName()).getCanonicalPath();
                // Canonical paths resolve .. segments, so with dest /d/zip/r an entry ../x becomes
                // /d/zip/x and is refused; the appended separator keeps a sibling such as
                // /d/zip/r2 from passing the prefix test.
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    throw new IOException("压缩包条目路径超出解压目录");
                }
            }
        }
    }

    @Override
    public TokenBean login(CorePlatformUnique platformUnique) {
        TokenBean tokenBean = new TokenBean();
        try {
            // Changes the caller's object, defaulting an empty platform to static/mobile.
            platformUnique.setPlatform(
                    StrUtil.isEmpty(platformUnique.getPlatform()) ?
                            "static/mobile" :
                            platformUnique.getPlatform()
            );
            RedisUser user = redisDataService.getUser(platformUnique.getUniqueId());
            if (user == null) {
                // An unknown uniqueId returns a token with no id, which redirect treats as
                // unauthorised; an exception likewise returns whatever fields were set so far.
                return tokenBean;
            }
            tokenBean.setId(user.getId());
            tokenBean.setRoleId(user.getRoleId());
            tokenBean.setExtra(user.getName());
        } catch (Exception e) {
            LogFactory.get().info(e);
        }
        return tokenBean;
    }

    @Override
    public void redirect(TokenBean bean, String to, String extra, HttpServletResponse response) {
        to = StrUtil.emptyToDefault(to, "static/mobile");
        if (StrUtil.isEmpty(bean.getId())) {
            globalConfig.redirect(to, "/403", response);
            return;
        }
        // Only the exact static/mobile target receives the token as a query string; every other
        // target goes to the manager login page.
        if (StrUtil.equals(to, "static/mobile")) {
            globalConfig.redirect("static/mobile", "?token=" + bean.toToken(), response);
            return;
        }
        globalConfig.redirect("manager", "/login?token=" + bean.toToken(), response);
    }

    @Override
    public TsLoginConfigurer configureLogin() {
        return this;
    }
}
