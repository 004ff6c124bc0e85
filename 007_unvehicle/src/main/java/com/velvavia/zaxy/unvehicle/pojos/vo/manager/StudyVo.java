/*
 * Adds a read-status flag to the study record entity, with accessors written by hand instead of by
 * Lombok.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreStudy;

import io.swagger.annotations.ApiModelProperty;

public class StudyVo extends VmScoreStudy {


    @ApiModelProperty(value = "是否已读")
    private String readType;

    public String getReadType() {
        return readType;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }
}
