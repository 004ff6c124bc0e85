/*
 * Request body for finishing an incident: the required incident id, the acting user, the review
 * remark and result, and a handling picture.
 */
package com.velvavia.zaxy.pojos.dto.app.record;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class RecordFinishedDTO {

    @NotEmpty(message = "需要事件id")
    private String id;

    private String userId;

    private String judgeRemark;

    private String judgeResult;

    private String handlePicture;
}
