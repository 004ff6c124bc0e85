package com.velvavia.zaxy.vehicle.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 固转临记录分页
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AreaNamePageDTO extends PageDTO {
}
