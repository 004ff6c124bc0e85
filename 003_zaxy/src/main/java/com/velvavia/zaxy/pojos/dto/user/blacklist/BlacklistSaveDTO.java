/*
 * Blacklist input: a non-empty list of numbers, an optional remark and a required expiry value.
 */
package com.velvavia.zaxy.pojos.dto.user.blacklist;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class BlacklistSaveDTO {

    @NotEmpty(message = "请选择用户")
    private List<String> noList;

    private String remark;

    /**
     * NotNull rejects only null, so zero or negative values pass validation.
     */
    @NotNull(message = "请输入到期时间")
    private Integer expireDay;

}
