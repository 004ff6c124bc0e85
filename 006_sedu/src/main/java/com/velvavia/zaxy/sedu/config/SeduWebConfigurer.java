/*
 * Adapts the web and login framework to this app by resolving users from Redis by token or unique
 * id, building TokenBeans at login, redirecting to the mobile or manager front end, and
 * post-processing uploaded paths. Login and redirect work in sequence: login fills a TokenBean,
 * and redirect checks whether its id is empty to choose between the 403 page and a landing URL
 * that carries the token. configureLogin returns this same bean, so one instance serves as both
 * the web configurer and the login configurer.
 */
package com.velvavia.zaxy.sedu.config;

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

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
public class SeduWebConfigurer implements VelvaviaWebConfigurer, TsLoginConfigurer {
    @Resource
    RedisDataService redisDataService;
    @Resource
    GlobalConfig globalConfig;

    @Override
    public RequestUserInfo getCurrentUserName(TokenBean token) {
        RequestUserInfo requestUserInfo = new RequestUserInfo();
        // Throws through Validator when no cached user matches the token id, so a RequestUserInfo
        // is only returned with a name and id set; the full user is also kept as JSON in data.
        RedisUser user = redisDataService.getUser(token.getId());
        Validator.validateNotNull(user, "用户不存在");
        requestUserInfo.setName(user.getName());
        requestUserInfo.setId(user.getId());
        requestUserInfo.setData(JSON.toJSONString(user));
        return requestUserInfo;
    }

    @Override
    public String uploadFileDeal(String uploadPath) {
        // Only paths ending in .zip are unpacked. Any other path only gets the /sedu prefix.
        if (StrUtil.endWith(uploadPath, ".zip")) {
            File file = FileUtil.newFile(FileUploadPath.file(uploadPath).getAbsolutePath());
            // Each archive gets its own folder named after the file without its extension, so
            // "b.zip" unpacks into zip/b.
            FileUploadPath folder = FileUploadPath.folder("zip/" + FileUtil.mainName(file.getName()));
            File newFile = FileUtil.newFile(folder.getAbsolutePath());
            try {
                ZipUtil.unzip(file, newFile, CharsetUtil.CHARSET_UTF_8);
            } catch (Exception e) {
                // retry with GBK for archives created with a Chinese-locale zip tool
                try {
                    ZipUtil.unzip(file, newFile, CharsetUtil.CHARSET_GBK);
                } catch (Exception ex) {
                    LogFactory.get().info(ex);
                }
            }
            // Success is judged only by an index.html at the folder root; if both unzip attempts
            // failed, or the archive keeps its files in a subfolder, this throws.
            Validator.validateTrue(FileUtil.exist(FileUtil.file(folder.getAbsolutePath() + "/index.html")), "文件有误，解压失败");
            uploadPath = folder.getHttpPath() + "/index.html";
        }
        // Non-zip example: "/img/x.png" returns "/sedu/img/x.png"; a zip upload returns the path
        // of its unpacked index.html with the same prefix.
        return "/sedu" + uploadPath;
    }

    @Override
    public TokenBean login(CorePlatformUnique platformUnique) {
        TokenBean tokenBean = new TokenBean();
        try {
            // An empty platform is stored as "mobile" before the user lookup.
            platformUnique.setPlatform(platformUnique.getPlatform().isEmpty() ? "mobile" : platformUnique.getPlatform());
            RedisUser user = redisDataService.getUser(platformUnique.getUniqueId());
            // When no user matches, the TokenBean has no id, and redirect later sends it to /403;
            // any exception in this block also ends with that empty bean after logging.
            if (user == null) {
                return tokenBean;
            }
            tokenBean.setId(user.getId());
            tokenBean.setRoleId(user.getRoleId());
            tokenBean.setExtra(user.getName());
            return tokenBean;
        } catch (Exception e) {
            LogFactory.get().info(e);
            return tokenBean;
        }
    }

    @Override
    public void redirect(TokenBean bean, String to, String extra, HttpServletResponse response) {
        to = StrUtil.emptyToDefault(to, "mobile");
        if (StrUtil.isEmpty(bean.getId())) {
            globalConfig.redirect(to,"/403",response);
            return;
        }
        // Any target other than "mobile", such as "manager" or an unknown value, falls through to
        // the manager login page with the token.
        if (StrUtil.equals(to, "mobile")) {
            globalConfig.redirect("mobile","?token=" + bean.toToken(),response);
            return;
        }
        globalConfig.redirect("manager","/login?token=" + bean.toToken(),response);


    }

    @Override
    public TsLoginConfigurer configureLogin() {
        return this;
    }
}
