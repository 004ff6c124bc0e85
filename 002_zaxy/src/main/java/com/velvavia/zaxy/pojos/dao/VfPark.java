/*
 * A parking lot row in vf_park: lnglat text plus district and address, Integer count and
 * countRemain, and an Integer isPublic field.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 停车场
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("vf_park")
public class VfPark extends DaoBase {
    private String name;
    private String lnglat;
    private String district;
    private String address;
    private Integer count;
    private Integer countRemain;
    private Integer isPublic;
}
