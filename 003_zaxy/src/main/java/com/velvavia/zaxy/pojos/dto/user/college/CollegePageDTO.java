/*
 * Paging request narrowed by organNo, and Lombok equality and hash code include the inherited
 * fields.
 */
package com.velvavia.zaxy.pojos.dto.user.college;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CollegePageDTO extends PageDTO {
    //学校编号
    private String organNo;
}
