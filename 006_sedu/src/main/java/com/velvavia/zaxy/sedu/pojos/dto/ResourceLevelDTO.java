/*
 * Request body for a resource level; validation requires only the name.
 */
package com.velvavia.zaxy.sedu.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;

@Data
public class ResourceLevelDTO {
    private String id;
    @NotEmpty(message = "请输入层级名称")
    private String name;
    private String parentId;
    private String rootId;
}
