package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import com.velvavia.util.pojos.PageDTO;

/**
 * 车类型
 */
public class PageTypeDTO extends PageDTO {


}
