/*
 * Maps one row of the vehicle_user_record table through MyBatis-Plus, binding each field to its
 * column with @TableField; Lombok generates the accessors, and equals and hashCode also compare
 * the fields inherited from DaoBase.
 */
package com.velvavia.zaxy.vehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/***
* 台账记录dao
***/
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vehicle_user_record")
public class VehicleUserRecord extends DaoBase{
    @TableField("user_id")
    private String userId;
    @TableField("name")
    private String name;
    @TableField("vehicle_id")
    private String vehicleId;//车辆id
    /**
     * Three separate integer score columns; this entity does no arithmetic between them, so any
     * relation among them is set by whoever fills them in.
     */
    @TableField("score")
    private Integer score;
    @TableField("last_score")
    private Integer lastScore;
    @TableField("current_score")
    private Integer currentScore;
    @TableField("content")
    private String content;
    @TableField("imgs")
    private String imgs;
    @TableField("other_images")
    private String otherImages;
    @TableField("address")
    private String address;
    @TableField("lnglat")
    private String lnglat;
    @TableField("report_user_name")
    private String reportUserName;
    @TableField("report_user_phone")
    private String reportUserPhone;
    @TableField("report_user_id")
    private String reportUserId;//所传员工id
    /**
     * Backticks quote the column name in the generated SQL, so it is sent as an identifier exactly
     * as written.
     */
    @TableField("`source`")
    private String source;//来源  系统自建   其他系统
    @TableField("source_id")
    private String sourceId;//来源主键id
    /**
     * Held as a Date, whereas studyTime below is kept as plain text.
     */
    @TableField("break_time")
    private Date breakTime;//发生时间
    @TableField("study_time")
    private String studyTime;//精确到秒
    @TableField("remark")
    private String remark;
    @TableField("term_id")
    private String termId;//学期id
    @TableField("item_id")
    private String itemId;//项目id
    /**
     * The rectification columns (re_*) are stored apart from the original content and imgs
     * columns.
     */
    @TableField("re_images")
    private String reImages;//整改图片
    @TableField("re_content")
    private String reContent;
    @TableField("re_status")
    private String reStatus;
    @TableField("examine_remark")
    private String examineRemark;//审核批注
    @TableField("title")
    private String title;//事记标题
}
