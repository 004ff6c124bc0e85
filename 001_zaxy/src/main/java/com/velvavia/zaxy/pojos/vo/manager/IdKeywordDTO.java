/*
 * Request with a required id and an optional search keyword.
 */
package com.velvavia.zaxy.pojos.vo.manager;

import javax.validation.constraints.NotEmpty;
import lombok.Data;

@Data
public class IdKeywordDTO {

    @NotEmpty(message = "需要id")
    private String id;

    private String keyword;
}
