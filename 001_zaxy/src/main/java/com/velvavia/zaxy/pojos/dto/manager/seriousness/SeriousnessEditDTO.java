/*
 * Edit body for a seriousness grade. name must be non-empty, while level may be null.
 */
package com.velvavia.zaxy.pojos.dto.manager.seriousness;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class SeriousnessEditDTO {

    private String id;

    @NotEmpty(message = "请输入名称")
    private String name;

    private Integer level;
}
