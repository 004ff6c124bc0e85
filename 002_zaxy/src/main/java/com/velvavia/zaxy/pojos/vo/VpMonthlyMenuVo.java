/*
 * Value object pairing a monthly menu's fields with a list of VfPark entries; Lombok generates its
 * getters, setters and toString.
 */
package com.velvavia.zaxy.pojos.vo;

import com.velvavia.util.pojos.DaoBase;
import com.velvavia.zaxy.pojos.dao.VfPark;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.List;

/**
 * Equality also compares the fields inherited from DaoBase.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@ToString
public class VpMonthlyMenuVo extends DaoBase {

    private String parkIds;

    private String name;

    private String vehicleTypeId;

    private String periodTime;

    private Integer maxLimit;

    private BigDecimal price;

    private String remark;

    private List<VfPark> vfPark;

}
