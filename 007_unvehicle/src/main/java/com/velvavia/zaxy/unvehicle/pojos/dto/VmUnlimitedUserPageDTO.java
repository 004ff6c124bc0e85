/*
 * Carries the filter fields for a paged user query, with paging fields inherited from PageDTO and
 * accessors generated by Lombok.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class VmUnlimitedUserPageDTO extends PageDTO {

     /**
     * 是否被删除
     */
    private Integer isDeleted;
    /**
     * 姓名
     */
    private String userName;
    /**
     * 工号
     */
    private String userNo;
    /**
     * 角色id
     */
    private String userRoleId;
    /**
     * 联系电话
     */
    private String userPhone;
    /**
     * 部门或场站id
     */
    private String userDepartmentNo;
    /**
     * 授权时间
     */
    private String grantedTimeStart;

    /**
     * End of the granted-time range; both bounds are plain strings, so their date format is left
     * to the code that parses them.
     */
    private String grantedTimeEnd;
    /**
     * 授权用户姓名
     */
    private String grantedUserName;
    /**
     * 删除时间
     */
    private String deletedTimeStart;

    /**
     * End of the deleted-time range, paired with deletedTimeStart.
     */
    private String deletedTimeEnd;
    /**
     * 删除用户姓名
     */
    private String deletedUserName;
}
