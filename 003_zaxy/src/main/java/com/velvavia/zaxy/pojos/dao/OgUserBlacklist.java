package com.velvavia.zaxy.pojos.dao;

import java.util.Date;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 违规人员信息表
 */
@Data
@TableName("og_user_blacklist")
@EqualsAndHashCode(callSuper = true)
public class OgUserBlacklist extends DaoBase {

    /**
     * 学工号
     */
    @TableField("user_no")
    private String userNo;

    /**
     * 备注
     */
    @TableField("remark")
    private String remark;

    /**
     * 到期时间
     */
    @TableField("expire_date")
    private Date expireDate;
}
