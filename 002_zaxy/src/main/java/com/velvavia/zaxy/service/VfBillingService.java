/*
 * Records invoice requests and issues the invoices in the background. addBilling checks the tax
 * number and mail address, saves the request, starts invoiceOpen on another thread and returns the
 * order id at once. invoiceOpen asks BillingConfig for the invoice PDF path. On success it marks
 * the record issued with state 1 and mails a download link over SMTP. It then saves the record
 * whether or not issuing succeeded.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.mail.MailAccount;
import cn.hutool.extra.mail.MailUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.log.LogFactory;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.zaxy.config.billing.BillingConfig;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.VfBillingMapper;
import com.velvavia.zaxy.pojos.dao.VfBilling;
import com.velvavia.zaxy.pojos.dto.billing.BillingAddDTO;

import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 开票记录
 */
@Service
public class VfBillingService extends ServiceImpl<VfBillingMapper, VfBilling> {

    @Resource
    BillingConfig billingConfig;
    @Resource
    CoreConfigService coreConfigService;
    @Resource
    GlobalConfig globalConfig;

    /** SMTP server of the invoice mail (settings velvavia.mail.host / port; stand-in stubs/mail). */
    @Value("${velvavia.mail.host:127.0.0.1}")
    String mailHost;
    @Value("${velvavia.mail.port:465}")
    int mailPort;

    /**
     * True only when the local part has just letters, digits, underscores or hyphens and the
     * domain is exactly the one in the pattern, so a dot in the local part fails.
     */
    public static boolean is163Email(String email) {
        String regex = "^[a-zA-Z0-9_\\-]+@163\\.com$";
        return ReUtil.isMatch(regex, email);
    }

    public String addBilling(BillingAddDTO dto) {
        // Company titles need a tax number of 15 or 18 characters. StrUtil.length gives 0 for
        // null, so a missing number fails.
        if(dto.getRiseType().equals("企业")){
            int size = StrUtil.length(dto.getTaxNumber());
            if(!(size==15||size ==18)){
                throw new ApiException("请检查税号是否正常");
            }
        }

        if(!Validator.isEmail(dto.getMail())){
            throw new ApiException("邮箱格式不正确");
        }


        // Fields are copied by name onto a new entity. The row is stored before the background
        // task starts, and that task's later saveOrUpdate writes its result onto the same row.
        VfBilling vfBilling = BeanUtil.copyProperties(dto, VfBilling.class);

        this.save(vfBilling);

        // Runs on Hutool's shared thread pool, so errors while issuing never reach the caller of
        // addBilling.
        ThreadUtil.execute(() -> {
            invoiceOpen(vfBilling);
        });

        return vfBilling.getOrderId();
    }

    public void invoiceOpen(VfBilling vfBilling) {
        // State 1 marks an invoice already issued, so it is not issued a second time.
        if(vfBilling.getState() == 1){
            return ;
        }

        // The dev profile skips issuing entirely and leaves the record as saved.
        if (Objects.equals(SpringUtil.getActiveProfile(), "dev")) {
            return;
        }

        // An empty result means issuing failed; the record is still saved below with its state
        // unchanged.
        String pdfUrl = billingConfig.invoiceOpen(vfBilling);

        if(StrUtil.isNotEmpty(pdfUrl)){
            vfBilling.setState(1);
            vfBilling.setPdfUrl(pdfUrl);


            // The vfee_mail system config value becomes the SMTP password. A blank value becomes
            // an empty password.
            String mail = coreConfigService.getOne(new TLambdaQueryWrapper<CoreConfigSystem>()
                    .eq(CoreConfigSystem::getConfigKey, "vfee_mail")).getConfigVal();

            // 创建邮件账户
            MailAccount account = new MailAccount();
            account.setHost(mailHost);
            account.setPort(mailPort);
            // SSL uses the same port for the socket factory.
            account.setSocketFactoryPort(mailPort);
            account.setAuth(true);
            account.setFrom("invoice_sender@163.com");
            account.setUser("invoice_sender");
            account.setPass(StrUtil.isNotEmpty(mail) ? mail : "");
            account.setSslEnable(true);

            // 邮件内容
            String link = globalConfig.getHost() + vfBilling.getPdfUrl();
            //设置链接
            String content = "您的开票已完成，请点击下方下载您的发票：<br>" +
                    "<a href=\"" + link + "\">点击下载PDF</a>";
            // 设置邮件标题、内容和收件人
            try {
                // The body is sent as HTML so the link renders. A send failure is only logged and
                // does not stop the save.
                MailUtil.send(account, vfBilling.getMail(), "开票邮件", content, true);

                LogFactory.get().info("邮件发送成功！");
            } catch (Exception e) {
                LogFactory.get().info("邮件发送失败：" + e.getMessage());
            }
        }
        saveOrUpdate(vfBilling);
    }
}
