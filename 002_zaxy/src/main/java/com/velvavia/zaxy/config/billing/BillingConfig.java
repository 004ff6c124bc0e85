/*
 * Turns a billing record into an invoice in two calls. invoiceOpen issues the invoice and yields
 * its number and date, and a download call uses them to get a PDF link. The PDF is stored under a
 * random upload path, and its HTTP path, prefixed by the service name, is answered. Any failed
 * step answers null. Both calls go through send, which hands the JSON body and the configured keys
 * and codes to XjbwDataAccess.
 */
package com.velvavia.zaxy.config.billing;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.log.LogFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.zaxy.config.billing.bean.BwjfResp;
import com.velvavia.zaxy.config.billing.bean.DownloadContent;
import com.velvavia.zaxy.config.billing.bean.InvoiceOpenContent;
import com.velvavia.zaxy.config.xjbw.XjbwDataAccess;
import com.velvavia.zaxy.pojos.dao.VfBilling;
import com.velvavia.zaxy.pojos.dto.billing.FyxmList;
import com.velvavia.zaxy.pojos.dto.billing.content;
import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import javax.annotation.Resource;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Invoicing (新金百旺) client: opens the invoice of a billing request, downloads its PDF into the
 * upload folder and answers its path (settings velvavia.billing.*).
 */
@Data
@Component
@ConfigurationProperties(prefix = "velvavia.billing")
public class BillingConfig {
    /**
     * Connection settings and key material passed unchanged to XjbwDataAccess on every call.
     */
    private String url;
    private String companyPriKey;
    private String platformPubKey;
    private String accessType;
    private String enterpriseCode;
    private String thirdPlatformCode;
    private String productCode;
    /** 发票类型代码 */
    private String fplxdm;
    /** 销售方名称 */
    private String xsfmc;
    /** 开票人 */
    private String kpr;
    /** 税率 */
    private String slv;
    /** 税收分类编码 */
    private String ssflbm;

    @Resource
    private GlobalConfig globalConfig;

    public String invoiceOpen(VfBilling vfBilling) {
        // The amount is the total including tax. The net is total / (1 + rate), rounded half-up to
        // cents, and the tax is the remainder, so net plus tax always equals the total. With 10
        // and a rate of 0.06: 10 / 1.06 = 9.4339…, which gives 9.43 net and 0.57 tax.
        BigDecimal jshj = new BigDecimal(vfBilling.getAmount());
        BigDecimal hjje = jshj.divide(BigDecimal.ONE.add(new BigDecimal(slv)), 2, RoundingMode.HALF_UP);
        BigDecimal hjse = jshj.subtract(hjje);
        FyxmList item = new FyxmList();
        item.setXh("1");
        item.setFphxz("0");
        // A blank content falls back to 停车费 as the item name.
        item.setXmmc(StrUtil.blankToDefault(vfBilling.getContent(), "停车费"));
        item.setJe(hjje.toPlainString());
        item.setSlv(slv);
        item.setSe(hjse.toPlainString());
        item.setSsflbm(ssflbm);
        content body = new content();
        body.setRequestType("0");
        body.setFpqqlsh(vfBilling.getId());
        body.setFplxdm(fplxdm);
        // Only the rise type 企业 is sent as N; every other value, including null, is sent as Y.
        body.setZrrbs("企业".equals(vfBilling.getRiseType()) ? "N" : "Y");
        body.setXsfmc(xsfmc);
        body.setGmfmc(vfBilling.getName());
        body.setHjje(hjje.toPlainString());
        body.setHjse(hjse.toPlainString());
        body.setJshj(jshj.toPlainString());
        body.setKpr(kpr);
        body.setHsbz("0");
        body.setFyxmList(Collections.singletonList(item));
        BwjfResp<InvoiceOpenContent> open = send("invoiceOpen", body, new TypeReference<BwjfResp<InvoiceOpenContent>>() {
        });
        if (open == null) {
            return null;
        }
        Map<String, String> query = new HashMap<>();
        // The number and date of the opened invoice are the keys of the download request.
        query.put("fphm", open.getMessage().getContent().getFphm());
        query.put("kprq", open.getMessage().getContent().getKprq());
        BwjfResp<DownloadContent> download = send("invoiceDownload", query, new TypeReference<BwjfResp<DownloadContent>>() {
        });
        if (download == null || StrUtil.isEmpty(download.getMessage().getContent().getPdfUrl())) {
            return null;
        }
        // The PDF bytes are fetched from the returned link and written to a fresh random .pdf
        // path.
        byte[] pdf = HttpUtil.downloadBytes(download.getMessage().getContent().getPdfUrl());
        FileUploadPath path = FileUploadPath.random("pdf");
        FileUtil.writeBytes(pdf, path.getAbsolutePath());
        return "/" + globalConfig.getService() + path.getHttpPath();
    }

    /**
     * One business call; retried (3 times) while the service answers a retry code. Null when it
     * fails.
     */
    private <T> BwjfResp<T> send(String businessCode, Object body, TypeReference<BwjfResp<T>> type) {
        // Each attempt carries a new fastSimpleUUID. A retry answer waits one second, and after
        // three retry answers the loop falls through to null.
        for (int i = 0; i < 3; i++) {
            String result = XjbwDataAccess.dataAccess(url, companyPriKey, platformPubKey, JSON.toJSONString(body), accessType,
                    enterpriseCode, thirdPlatformCode, IdUtil.fastSimpleUUID(), businessCode, productCode, "1");
            JSONObject json = JSON.parseObject(result);
            // A reply that is not JSON, or whose message is not an object, ends the call at once
            // without a retry.
            if (json == null || !(json.get("message") instanceof JSONObject)) {
                LogFactory.get().info("开票服务{}失败：{}", businessCode, result);
                return null;
            }
            BwjfResp<T> resp = json.toJavaObject(type);
            if (resp.isRetry()) {
                ThreadUtil.sleep(1000);
                continue;
            }
            // Success needs no login flag, secure code 0000 and a non-null content; any other
            // reply is logged and answers null.
            if (resp.isLogin() || !"0000".equals(resp.getSecureCode()) || resp.getMessage().getContent() == null) {
                LogFactory.get().info("开票服务{}失败：{}", businessCode, result);
                return null;
            }
            return resp;
        }
        return null;
    }
}
