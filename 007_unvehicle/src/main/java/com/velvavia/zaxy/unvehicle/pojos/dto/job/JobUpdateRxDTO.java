/*
 * Request body with a required job id and an optional points string, exposed through plain getters
 * and setters.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.job;

import javax.validation.constraints.NotEmpty;

/**
 * @description 职位实体类
 */

public class JobUpdateRxDTO {

    @NotEmpty(message = "请选择职位")
    private String jobId;

    /**
     * This field is unconstrained, so it may arrive null, and no numeric check is made here.
     */
    private String points;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
