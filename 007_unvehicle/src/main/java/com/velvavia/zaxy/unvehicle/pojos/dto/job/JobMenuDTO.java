/*
 * Request body pairing a job id with a menu id string, and both must be non-empty when the object
 * is validated.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.job;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;

/**
 * @description 职位菜单
 */
public class JobMenuDTO {

    @ApiModelProperty(value = "角色id")
    @NotEmpty(message = "请选择角色id")
    private String jobId;

    /**
     * This is held as one string. Beyond rejecting null and "", nothing here checks its format.
     */
    @ApiModelProperty(value = "编号列表")
    @NotEmpty(message = "请选择菜单")
    private String menuIds;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getMenuIds() {
        return menuIds;
    }

    public void setMenuIds(String menuIds) {
        this.menuIds = menuIds;
    }
}
