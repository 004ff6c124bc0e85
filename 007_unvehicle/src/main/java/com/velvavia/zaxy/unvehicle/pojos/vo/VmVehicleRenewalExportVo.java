/*
 * Holds one row of the vehicle renewal export sheet; EasyExcel uses each field's @ExcelProperty
 * text as the column header, and Lombok's @Data adds the accessors.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.util.Date;

/**
 * 车辆续期导出实体
 */
@Data
public class VmVehicleRenewalExportVo {

    /**
     * No index or order is set on any column, so columns follow field declaration order.
     */
    @ExcelProperty("用户姓名")
    private String userName;

    @ExcelProperty("联系电话")
    private String userPhone;

    @ExcelProperty("用户角色")
    private String userRoleName;

    @ExcelProperty("车辆类型")
    private String vehicleType;

    @ExcelProperty("车牌号码")
    private String plateNo;

    @ExcelProperty("校园通行证")
    private String cardNo;

    @ExcelProperty("所在学院名称")
    private String departmentName;

    @ExcelProperty("入学年份")
    private String grade;

    @ExcelProperty("学制")
    private String educationalSystem;

    /**
     * Date columns have no format annotation, so EasyExcel's defaults decide their cell format.
     */
    @ExcelProperty("车辆失效时间")
    private Date expireTime;

    @ExcelProperty("原因")
    private String reason;

    @ExcelProperty("车辆申请时间")
    private Date vehicleApplyTime;

    @ExcelProperty("校园通行证领取时间")
    private Date cardDrawTime;

    @ExcelProperty("续期申请时间")
    private Date createTime;

    @ExcelProperty("续期时间")
    private Date renewalTime;

    /**
     * No converter is set, so the status text is written exactly as it was filled in.
     */
    @ExcelProperty("审核状态")
    private String auditStatus;

    @ExcelProperty("审核人名称")
    private String auditUserName;

    @ExcelProperty("审核时间")
    private Date auditTime;

    @ExcelProperty("审核说明")
    private String auditRemark;

}
