/*
 * A monthly-rental menu view carrying all of the menu's fields plus its list of parks.
 */
package com.velvavia.zaxy.pojos.vo.monthly;

import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VpMonthlyMenu;

import java.util.List;

import lombok.Data;

/**
 * 月租菜单
 */

@Data
public class AppMonthlyMenuVo extends VpMonthlyMenu {
    private List<VfPark> parks;
}
