/*
 * Request body that hands an incident to a review group and its users with a required disposal
 * remark, plus optional materials and an end-day count.
 */
package com.velvavia.zaxy.pojos.dto.app.record;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class ReportDistributeDTO {

    /**
     * 事件id
     */
    @NotEmpty(message = "需要事件id")
    private String id;

    /**
     * 审核小组id
     */
    @NotEmpty(message = "请选择审核小组")
    private String judgeId;

    /**
     * 审核人员id
     */
    @NotEmpty(message = "请选择审核人员")
    private List<String> userIds;

    /**
     * 处置说明
     */
    @NotEmpty(message = "请输入处置说明")
    private String judgeRemark;

    /**
     * 处置附件
     */
    private String materials;

    /**
     * 结束时间
     */
    private Integer endDay;
}
