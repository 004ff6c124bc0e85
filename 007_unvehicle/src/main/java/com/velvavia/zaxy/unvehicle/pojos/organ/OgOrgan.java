/*
 * MyBatis-Plus entity for og_organ in the organ schema, adding number and name columns to
 * DaoBase's inherited fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.organ;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("velvavia_zaxy_organ.og_organ")
public class OgOrgan extends DaoBase {
    private String no;
    private String name;
}
