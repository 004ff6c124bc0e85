/*
 * Paged coupon-list query adding one Integer filter, isAllowSell, to PageDTO paging.
 */
package com.velvavia.zaxy.pojos.dto.comm;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;

@Data
public class CommCouponListDTO extends PageDTO {

    private Integer isAllowSell;
}
