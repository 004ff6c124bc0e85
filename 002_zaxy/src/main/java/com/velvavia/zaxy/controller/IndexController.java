/*
 * Serves the public entry points that redirect browsers to the front-end apps, plus a mail test
 * and a plate-number change. Each redirect builds a target path and hands it with an app key
 * ("manager", "mobile", "guide", "card", "vehicle", "visitor", "payment") to
 * GlobalConfig.redirectWithVer, which writes the response. The /test endpoint sends one billing
 * record's PDF link by SMTP, using the vfee_mail system config value as the password. change_car
 * renames the newest charge record of a plate.
 */
package com.velvavia.zaxy.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.mail.MailAccount;
import cn.hutool.extra.mail.MailUtil;
import cn.hutool.log.LogFactory;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.useragent.UserAgentParser;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VfBilling;
import com.velvavia.zaxy.pojos.dao.VpVehicleCharge;
import com.velvavia.zaxy.pojos.dto.ChangeCarDto;
import com.velvavia.zaxy.service.VfBillingService;
import com.velvavia.zaxy.service.VpVehicleChargeServicer;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class IndexController {

    @Resource
    GlobalConfig globalConfig;
    @Resource
    private VpVehicleChargeServicer vpVehicleChargeServicer;
    @Resource
    VfBillingService vfBillingService;

    @Resource
    CoreConfigService coreConfigService;

    @Resource
    RedisDataService redisDataService;

    /** SMTP server of the test mail (settings velvavia.mail.host / port; stand-in stubs/mail). */
    @Value("${velvavia.mail.host:127.0.0.1}")
    String mailHost;
    @Value("${velvavia.mail.port:465}")
    int mailPort;

    @RequestMapping("/redirect")
    @TokenIgnore
    public void redirect(String mod, String sub, HttpServletRequest request, HttpServletResponse response) {
        String version = "manager";
        // The User-Agent alone decides between the mobile and manager apps; every other client
        // gets "manager".
        if (UserAgentParser.parse(request.getHeader("User-Agent")).isMobile()) {
            version = "mobile";
        }

        // mod=guide wins over the device check and over sub, so a phone with mod=guide still lands
        // on the guide app.
        if (StrUtil.isNotEmpty(mod) && mod.equals("guide")) {
            globalConfig.redirectWithVer("guide", "/", response);
            return;
        }

        // Only sub values "vfee" and "yhj" produce a redirect, passed through as ?sub=; any other
        // or missing sub returns without writing a redirect. For example, a phone with sub=vfee is
        // sent to the mobile app at /?sub=vfee.
        if (StrUtil.equals(version, "mobile")) {
            if (StrUtil.isNotEmpty(sub) && sub.equals("vfee")) {
                globalConfig.redirectWithVer("mobile", "/?sub=" + sub, response);
                return;
            }
            if (StrUtil.isNotEmpty(sub) && sub.equals("yhj")) {
                globalConfig.redirectWithVer("mobile", "/?sub=" + sub, response);
                return;
            }
        } else {
            if (StrUtil.isNotEmpty(sub) && sub.equals("vfee")) {
                globalConfig.redirectWithVer("manager", "/?sub=" + sub, response);
                return;
            }
            if (StrUtil.isNotEmpty(sub) && sub.equals("yhj")) {
                globalConfig.redirectWithVer("manager", "/?sub=" + sub, response);
                return;
            }
        }
    }

    @GetMapping("/link")
    public void link(HttpServletResponse response, @Valid IdDTO dto, TokenBean token) {
        // The redirect happens only when the user is cached in Redis and the requested id equals
        // the caller's token id; otherwise the method returns with no redirect.
        RedisUser redisUser = redisDataService.getUser(dto.getId());
        if (redisUser == null || !dto.getId().equals(token.getId()))
            return;
        // A fresh token is minted with the role id from the Redis copy of the user, not the
        // caller's token, and passed to the mobile app in the query string.
        TokenBean tokenBean = new TokenBean(dto.getId(), redisUser.getRoleId());
        globalConfig.redirectWithVer("mobile", "/?sub=yhj&token=" + tokenBean.toToken(), response);
    }

    @RequestMapping("/card/redirect")
    @TokenIgnore
    public void redirect(HttpServletRequest request, HttpServletResponse response) {
        globalConfig.redirectWithVer("card", "/", response);
    }

    @RequestMapping("/vehicle/redirect")
    @TokenIgnore
    public void vehicleRedirect(HttpServletRequest request, HttpServletResponse response) {
        globalConfig.redirectWithVer("vehicle", "/gdlogin", response);
    }

    @GetMapping("/activity/tmp/qrcode/redirect")
    @TokenIgnore
    public void tmpQRCode(String id, HttpServletResponse response) {
        globalConfig.redirectWithVer("visitor", StrUtil.format("/activity?id={}", id), response);
    }

    @RequestMapping("/test")
    @TokenIgnore
    public ApiResp<String> test() {
        VfBilling vfBilling = vfBillingService.getById("1867447987568082945");
        // The vfee_mail system config entry supplies the SMTP password; if its value is empty the
        // password is set to an empty string.
        String mail = coreConfigService.getOne(new TLambdaQueryWrapper<CoreConfigSystem>().eq(CoreConfigSystem::getConfigKey, "vfee_mail")).getConfigVal();
        MailAccount account = new MailAccount();
        account.setHost(mailHost); // SMTP服务器地址
        account.setPort(mailPort); // 端口
        account.setSocketFactoryPort(mailPort);
        account.setAuth(true); // 是否需要认证
        account.setFrom("invoice-mailer@mail.example"); // 发件人邮箱
        account.setUser("invoice-mailer"); // 发件人用户名
        account.setPass(StrUtil.isNotEmpty(mail) ? mail : ""); // 发件人密码
        account.setSslEnable(true); // 是否启用SSL
        // The PDF link is the configured host followed by the record's stored PDF path, placed
        // into an HTML body, so send is called with the HTML flag true.
        String link = globalConfig.getHost() + vfBilling.getPdfUrl();
        String pdfUrl = StrUtil.format("您的开票已完成，请点击下方下载您的发票：<br><a href=\"{}\">点击下载PDF</a>", link);

        try {
            MailUtil.send(account, "invoice-recipient@mail.example", "开票邮件", pdfUrl, true);
            LogFactory.get().info("邮件发送成功！");
        } catch (Exception e) {
            LogFactory.get().error(e, "邮件发送失败：{}", e.getMessage());
            // Any send failure is logged with its cause and turned into an ApiException, so the
            // caller never receives the OK response.
            throw new ApiException("邮件发送失败");
        }
        return ApiResp.respOK("");
    }

    @RequestMapping("/toPayment/record")
    @TokenIgnore
    public void record(String source, String sourceId, HttpServletRequest request,
                       HttpServletResponse response) {
        // source and sourceId are appended as given, with no encoding, to the payment app's
        // /record path.
        globalConfig.redirectWithVer("payment", "/record?source=" + source + "&sourceId=" + sourceId, response);
    }

    /**
     * 更换车牌号（修改该车牌最新的一条记录）
     *
     * @param changeCarDto 旧车牌号与新车牌号
     * @return 更新结果
     */
    @PostMapping("change_car")
    @TokenIgnore
    public ApiResp<String> changeCarNo(@RequestBody ChangeCarDto changeCarDto) {
        LambdaQueryWrapper<VpVehicleCharge> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        // Picks the single newest record for the old plate, by create time, through the appended
        // "limit 1".
        lambdaQueryWrapper.eq(VpVehicleCharge::getCarNo, changeCarDto.getOldCarNo())
                .orderByDesc(VpVehicleCharge::getCreateTime)
                .last("limit 1");
        VpVehicleCharge vehicleCharge = vpVehicleChargeServicer.getOne(lambdaQueryWrapper);
        if (vehicleCharge == null) {
            throw new ApiException("未查询到有效记录");
        }

        vehicleCharge.setCarNo(changeCarDto.getNewCarNo());
        // The update reuses the lookup wrapper, so its where clause is the old plate number with
        // the same ordering and limit suffix; the boolean result only chooses which of two OK
        // messages is returned.
        boolean update = vpVehicleChargeServicer.update(vehicleCharge, lambdaQueryWrapper);
        return update ? ApiResp.respOK("更新成功!") : ApiResp.respOK("未有数据被修改!");
    }

}
