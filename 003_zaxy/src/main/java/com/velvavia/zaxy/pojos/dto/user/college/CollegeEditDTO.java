/*
 * Assigns organ numbers to a user; userId must be non-empty, while the list may be null or empty.
 */
package com.velvavia.zaxy.pojos.dto.user.college;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class CollegeEditDTO {
    @NotEmpty(message = "请选择用户")
    private String userId;

    /**
     * 管理的组织编号
     */
    private List<String> organNo;
}
