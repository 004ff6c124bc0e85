/*
 * Page request narrowed by a single id, alongside the PageDTO paging fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.lottery;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class LotteryApplyListDto extends PageDTO {
    private String id;
}
