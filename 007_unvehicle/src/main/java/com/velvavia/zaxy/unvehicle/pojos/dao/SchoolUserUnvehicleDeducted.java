/*
 * Maps rows of school_user_unvehicle_deducted, qualified with the velvavia_zaxy_data schema so
 * MyBatis-Plus addresses that schema in its SQL; every column here is mapped as a String.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("velvavia_zaxy_data.school_user_unvehicle_deducted")
public class SchoolUserUnvehicleDeducted extends DaoBase {
    private String xycph;
    private String kfry;
    private String kfqy;
    private String xm;
    private String kfrq;
    private String wgmx;
    private String wgkf;
    private String wgqk;
}
