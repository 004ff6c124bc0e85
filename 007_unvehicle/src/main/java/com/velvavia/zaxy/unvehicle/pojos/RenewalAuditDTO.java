/*
 * Carries a renewal audit decision; validate() adds status-specific rules on top of bean
 * validation, and each failed check throws hutool's ValidateException with its message.
 */
package com.velvavia.zaxy.unvehicle.pojos;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;

import com.velvavia.util.pojos.IdDTO;

import java.util.Date;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class RenewalAuditDTO extends IdDTO {

    private Date renewalTime;

    @NotEmpty(message = "审核状态不能为空")
    private String auditStatus;

    private String auditRemark;


    public void validate() {
        // auditStatus must already be non-null, as @NotEmpty requires, or equals throws.
        Validator.validateTrue(auditStatus.equals("approved") || auditStatus.equals("refuse"), "审核状态错误");
        if ("approved".equals(auditStatus)) {
            Validator.validateTrue(renewalTime != null, "续期时间不能为空");
            // Must be strictly later than now; the null check above runs first.
            Validator.validateTrue(DateUtil.compare(renewalTime, DateUtil.date()) > 0, "续期时间不能小于当前时间");
        }

        if ("refuse".equals(auditStatus)) {
            // Only null is rejected here; an empty remark passes.
            Validator.validateTrue(auditRemark != null, "审核说明不能为空");
        }


    }
}
