/*
 * Provides the login and web hooks for the shared web layer; the same bean is the web configurer
 * and, through configureLogin, the login configurer. User identity comes from RedisDataService in
 * both directions: login turns a unique id into a TokenBean, and getCurrentUserName turns a
 * token's id back into a RequestUserInfo. uploadFileDeal rewrites a stored upload path into a URL
 * prefixed with the service name, unpacking zip archives first. redirect then sends the browser to
 * the mobile or manager front end with the token, or to /403 when the token has no id.
 */
package com.velvavia.zaxy.jxs.config;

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
public class JxsWebConfigurer implements VelvaviaWebConfigurer, TsLoginConfigurer {
    @Resource
    RedisDataService redisDataService;

    @Resource
    GlobalConfig globalConfig;

    @Override
    public RequestUserInfo getCurrentUserName(TokenBean token) {
        RequestUserInfo requestUserInfo = new RequestUserInfo();
        // The token id is the Redis user key; a missing user fails validation with a "user does
        // not exist" message rather than returning an empty info.
        RedisUser user = redisDataService.getUser(token.getId());
        Validator.validateNotNull(user, "用户不存在");
        requestUserInfo.setName(user.getName());
        requestUserInfo.setId(user.getId());
        // data holds the whole cached user as a JSON string, not just the name and id set above.
        requestUserInfo.setData(JSON.toJSONString(user));

        return requestUserInfo;
    }


    /**
     * 上传文件
     * 1. 检测是否需要进行额外的处理
     * zip：解压 并检查 index.html 是否存在，返回其路径;
     *
     * @param uploadPath 上传预览到服务器名称
     * @return url
     */
    @Override
    public String uploadFileDeal(String uploadPath) {
        // Matches ".zip" only at the end of the path. For "/up/a.zip" the archive is
        // unpacked into folder "zip/a", and the result points at that folder's index.html.
        if (StrUtil.endWith(uploadPath, ".zip")) {
            File file = FileUtil.newFile(FileUploadPath.file(uploadPath).getAbsolutePath());
            FileUploadPath folder = FileUploadPath.folder("zip/" + FileUtil.mainName(file.getName()));
            File newFile = FileUtil.newFile(folder.getAbsolutePath());
            try {
                // UTF-8 entry names are tried first, then GBK; if both fail the error is only
                // logged, and the index.html check below is what rejects the upload.
                ZipUtil.unzip(file, newFile, CharsetUtil.CHARSET_UTF_8);
            } catch (Exception e) {
                try {
                    ZipUtil.unzip(file, newFile, CharsetUtil.CHARSET_GBK);
                } catch (Exception ex) {
                    LogFactory.get().info(ex);
                }
            }
            // Requires index.html directly inside the unpacked folder, so an archive whose page
            // sits in a subfolder fails here with "file wrong, unzip failed".
            Validator.validateTrue(FileUtil.exist(FileUtil.file(folder.getAbsolutePath() + "/index.html")), "文件有误，解压失败");
            // 构造返回参数路径
            uploadPath = folder.getHttpPath() + "/index.html";

        }
        // Example: with service "jxs", a plain "/up/b.png" becomes "/jxs/up/b.png"; a zip path has
        // already been replaced by the folder's HTTP path plus "/index.html".
        return "/" + globalConfig.getService() + uploadPath;
    }


    @Override
    public TokenBean login(CorePlatformUnique platformUnique) {

        final TokenBean tokenBean = new TokenBean();
        try {

            // An empty platform becomes "mobile"; a null platform throws here and ends in the
            // catch, returning the bare TokenBean.
            platformUnique.setPlatform(platformUnique.getPlatform().isEmpty() ? "mobile" : platformUnique.getPlatform());

            // The unique id is used as the Redis user key; with no user, the TokenBean goes back
            // without an id, which redirect answers with /403.
            RedisUser user = redisDataService.getUser(platformUnique.getUniqueId());
            if (user == null) {
                return tokenBean;
            }
            tokenBean.setId(user.getId());
            tokenBean.setRoleId(user.getRoleId());
            // extra carries the user's display name.
            tokenBean.setExtra(user.getName());

            return tokenBean;
        } catch (Exception e) {
            // Any failure is logged and answered with a TokenBean that has no user fields set.
            LogFactory.get().info(e);
            return tokenBean;
        }
    }


    /**
     * 重定向
     *
     * @param bean  bean
     * @param to    要去到那个平台
     * @param extra 额外参数
     */
    @Override
    public void redirect(TokenBean bean, String to, String extra, HttpServletResponse response) {
        to = StrUtil.emptyToDefault(to, "mobile");
        // An empty target has already become "mobile", so a token without an id lands on that
        // platform's /403 page.
        if (StrUtil.isEmpty(bean.getId())) {
            globalConfig.redirect(to, "/403", response);
            return;
        }

        // Only "mobile" gets the token as a bare query string; any other target, e.g. "manager" or
        // an unknown name, goes to the manager's /login?token=... page.
        if (StrUtil.equals(to, "mobile")) {
            globalConfig.redirect("mobile", "?token=" + bean.toToken(), response);
            return;
        }
        globalConfig.redirect("manager", "/login?token=" + bean.toToken(), response);
    }

    @Override
    public TsLoginConfigurer configureLogin() {
        // Returns this bean, so the login hooks above share its injected services.
        return this;
    }

}
