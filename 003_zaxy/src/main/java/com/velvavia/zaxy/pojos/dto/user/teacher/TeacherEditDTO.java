/*
 * Teacher edit request: the inherited user fields plus a list of organization codes held under the
 * singular name organNo.
 */
package com.velvavia.zaxy.pojos.dto.user.teacher;

import com.velvavia.zaxy.pojos.dto.user.UserEditDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@EqualsAndHashCode(callSuper = true)
@Data
public class TeacherEditDTO extends UserEditDTO{

    /**
     * 组织列表
     */
    private List<String> organNo;

}
