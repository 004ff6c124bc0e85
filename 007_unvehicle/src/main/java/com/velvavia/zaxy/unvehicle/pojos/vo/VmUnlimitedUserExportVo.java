/*
 * Row model for an Excel export of unlimited-vehicle users, where each field becomes one column
 * headed by its ExcelProperty value, with grant and deletion details beside the user's identity.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import lombok.Data;

import java.util.Date;

/*
 * 功能说明: 无限制车辆用户导出vo类
 */
@Data
public class VmUnlimitedUserExportVo {
    @ExcelProperty(value = "姓名")
    private String userName;

    @ExcelProperty(value = "工号")
    private String userNo;

    @ExcelProperty(value = "角色")
    private String userRoleName;

    @ExcelProperty(value = "联系方式")
    private String userPhone;

    @ExcelProperty(value = "学院部门")
    private String userDepartmentName;

    @ExcelProperty(value = "授权原因")
    private String grantedReason;

    @ExcelProperty(value = "授权时间")
    private Date grantedTime;

    @ExcelProperty(value = "授权人")
    private String grantedUserName;

    /**
     * Held as a String, so the text the caller sets is written to the cell as it is, not as a
     * boolean.
     */
    @ExcelProperty(value = "是否删除")
    private String isDeleted;

    @ExcelProperty(value = "删除原因")
    private String deletedReason;

    @ExcelProperty(value = "删除时间")
    private Date deletedTime;

    @ExcelProperty(value = "删除人")
    private String deletedUserName;

}
