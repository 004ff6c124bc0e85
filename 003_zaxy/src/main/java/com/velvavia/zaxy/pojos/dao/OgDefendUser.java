package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @description: 保卫人员表
 */
@Data
@TableName("og_defend_user")
@EqualsAndHashCode(callSuper = true)
public class OgDefendUser extends DaoBase {

    /**
     * 用户id
     */
    @TableField("user_id")
    private String userId;

    /**
     * 部门编号
     */
    @TableField("department_no")
    private String departmentNo;

    /**
     * 岗位id
     */
    @TableField("job_id")
    private String jobId;
}
