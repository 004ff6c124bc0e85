/*
 * View of a monthly menu that adds the vehicle type name, park names joined in one string, and the
 * park objects themselves, so callers get both display text and the full list; equality also calls
 * the parent's equals.
 */
package com.velvavia.zaxy.pojos.vo.monthly;

import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VpMonthlyMenu;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class MonthlyMenuVO extends VpMonthlyMenu {
    private String vehicleTypeName;
    private String parkNames;
    private List<VfPark> parks;
}
