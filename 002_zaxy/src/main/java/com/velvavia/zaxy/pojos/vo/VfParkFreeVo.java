/*
 * Adds to a free-parking period record the names of its parks, as one string.
 */
package com.velvavia.zaxy.pojos.vo;

import com.velvavia.zaxy.pojos.dao.VfParkFree;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 免费停车时段（含停车场名称）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VfParkFreeVo extends VfParkFree {
    private String parkNames;
}
