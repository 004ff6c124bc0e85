/*
 * Extends CoreUser with the user's jobs as a list of UserJobListVo items.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import com.velvavia.zaxy.unvehicle.pojos.dao.CoreUser;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class CoreUserDetail extends CoreUser {
    private List<UserJobListVo> jobs;
}
