/*
 * Paging query for teachers that filters by sex and by one organization code, unlike the list that
 * the edit request carries.
 */
package com.velvavia.zaxy.pojos.dto.user.teacher;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class TeacherPageDTO extends PageDTO {

    /**
     * 性别
     */
    private Integer sex;

    /**
     * 组织机构代码
     */
    private String organNo;

}
