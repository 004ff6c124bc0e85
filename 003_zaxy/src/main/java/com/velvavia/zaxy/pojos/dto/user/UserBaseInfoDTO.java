/*
 * Unvalidated user filter by sex, role id and keyword, each optional.
 */
package com.velvavia.zaxy.pojos.dto.user;

import lombok.Data;

@Data
public class UserBaseInfoDTO {
    private Integer sex;

    private String roleId;

    private String keyword;
}
