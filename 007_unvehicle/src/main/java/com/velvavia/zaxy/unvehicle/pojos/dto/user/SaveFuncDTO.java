/*
 * Carries a request that assigns a function group to one or more users, with the users given as a
 * single comma-separated userId string and an optional list of OrganRangVO entries. Bean
 * validation rejects a null or empty userId or funcGroupId, while id and organList carry no
 * constraint.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.user;

import com.velvavia.zaxy.unvehicle.pojos.dto.organ.OrganRangVO;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;

public class SaveFuncDTO{
    /**
     * id
     */
    @ApiModelProperty("id")
    private String id;
    /**
     * 用户id（多个用,隔开）
     */
    @NotEmpty(message = "请上传用户id")
    @ApiModelProperty("用户id（多个用,隔开）")
    private String userId;
    /**
     * 功能组id
     */
    @ApiModelProperty("功能组id")
    @NotEmpty(message = "请上传功能组id")
    private String funcGroupId;

    /**
     * 组织集合
     */
    @ApiModelProperty("组织列表")
    private List<OrganRangVO> organList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The comma-separated string is returned as received; this class never splits it into separate
     * ids.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFuncGroupId() {
        return funcGroupId;
    }

    public void setFuncGroupId(String funcGroupId) {
        this.funcGroupId = funcGroupId;
    }

    public List<OrganRangVO> getOrganList() {
        return organList;
    }

    public void setOrganList(List<OrganRangVO> organList) {
        this.organList = organList;
    }

    @Override
    public String toString() {
        // organList is printed through each OrganRangVO's own toString, or as null when unset.
        return "SaveFuncDTO{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", funcGroupId='" + funcGroupId + '\'' +
                ", organList=" + organList +
                '}';
    }
}
