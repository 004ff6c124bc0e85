package com.velvavia.zaxy.pojos.dto.app.record;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

/**
 * judgeId is the id of an IncidentRecordJudge (a stage of the incident)
 */
@Data
public class ReportDistributeExamineDTO {

    @NotEmpty(message = "需要审核组id")
    private String judgeId;
}
