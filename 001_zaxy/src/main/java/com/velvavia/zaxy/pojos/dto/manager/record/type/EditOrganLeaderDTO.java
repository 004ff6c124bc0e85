package com.velvavia.zaxy.pojos.dto.manager.record.type;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

/**
 * typeId: comma list of record type ids (posts)
 */
@Data
public class EditOrganLeaderDTO {

    private String id;

    @NotEmpty(message = "请选择人员")
    private String userId;

    private String userName;

    private String organNo;

    @NotEmpty(message = "请选择岗位")
    private String typeId;
}
