/*
 * Adds a title to the stored user read record, for list responses.
 */
package com.velvavia.zaxy.sedu.pojos.vo;

import com.velvavia.zaxy.sedu.pojos.dao.SeduUserRead;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class UserReadVo extends SeduUserRead {
    private String title;
}
