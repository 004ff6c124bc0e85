/*
 * Request body for saving a resource. Validation requires a title, a type and a level id; id,
 * video and content are optional.
 */
package com.velvavia.zaxy.sedu.pojos.dto;

import lombok.Data;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

@Data
public class ResourceDTO {
    private String id;
    @NotEmpty(message = "请输入标题")
    private String title;
    @NotNull(message = "请选择资源类型")
    private Integer type;
    private String video;
    private String content;
    @NotEmpty(message = "请选择层级")
    private String levelId;
}
