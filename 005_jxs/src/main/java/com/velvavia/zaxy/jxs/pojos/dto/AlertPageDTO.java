package com.velvavia.zaxy.jxs.pojos.dto;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 消防预警记录查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AlertPageDTO extends PageDTO {


}
