/*
 * Campus edit payload: only the name must be non-empty, and id and remark are optional.
 */
package com.velvavia.zaxy.pojos.dto.organ.campus;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class CampusEditDTO {
    private String id;

    @NotEmpty(message = "请输入校区名称")
    private String name;

    private String remark;
}
