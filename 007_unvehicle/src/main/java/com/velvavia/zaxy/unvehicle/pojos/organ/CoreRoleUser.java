/*
 * MyBatis-Plus entity bound to organ_role_user in the organ schema; it declares no columns of its
 * own, so only DaoBase's inherited fields map.
 */
package com.velvavia.zaxy.unvehicle.pojos.organ;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("velvavia_zaxy_organ.organ_role_user")
public class CoreRoleUser extends DaoBase {

}
