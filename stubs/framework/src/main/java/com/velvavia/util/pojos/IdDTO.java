// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.pojos;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/** Stand-in for the missing shared framework: a request naming one row by id. */
@Data
public class IdDTO {
    @NotBlank(message = "id不能为空")
    private String id;
}
