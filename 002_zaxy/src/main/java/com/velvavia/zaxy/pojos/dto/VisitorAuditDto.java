package com.velvavia.zaxy.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 来访登记信息 更新数据 数据传输对象
 * 用于来访登记用户信息审核
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class VisitorAuditDto {
    /**
     * 来访登记数据 id
     */
    @NotEmpty(message = "请至少勾选一条数据!")
    private String ids;

    /**
     * 用户信息状态
     */
    @NotEmpty(message = "请勾选审核状态!")
    private String status;

    /**
     * 所属部门no
     */
    private String departmentNo;

    /**
     * 优惠劵id
     */
    private String couponId;

    /**
     * 审核备注
     */
    private String examineRemark;


}
