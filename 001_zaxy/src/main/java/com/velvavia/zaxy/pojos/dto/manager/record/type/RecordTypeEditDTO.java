/*
 * Edit body for an incident type node. Only no is validated, and the body has no rootId or
 * isSystem field.
 */
package com.velvavia.zaxy.pojos.dto.manager.record.type;

import java.util.List;
import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class RecordTypeEditDTO {

    private String id;

    @NotEmpty(message = "请输入编号")
    private String no;

    private String name;

    private String remark;

    private String roleId;

    private String flowId;

    private String parentId;

    private String type;

    private Integer isUse;

    private Integer yearCount;

    private Integer monthCount;

    private Integer dayCount;

    /**
     * typeYjNums is a List of Object, so each item holds whatever the JSON parser builds for it,
     * such as a map for a JSON object.
     */
    private List<Object> typeYjNums;
}
