/*
 * Request to hand out a reported event, naming the handler, a review group and its reviewers, with
 * a required review remark.
 */
package com.velvavia.zaxy.pojos.dto.manager.record;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class ManagerReportDistributeDTO {

    @NotEmpty(message = "事件id")
    private String id;

    @NotEmpty(message = "请输入审核说明")
    private String judgeRemark;

    private String materials;

    @NotEmpty(message = "请选择处置人员")
    private String userId;

    @NotEmpty(message = "请选择审核组")
    private String judgeId;

    @NotEmpty(message = "请选择审核人员")
    private List<String> judgeUserId;

    /**
     * No constraint, so it may be null.
     */
    private Integer endDay;
}
