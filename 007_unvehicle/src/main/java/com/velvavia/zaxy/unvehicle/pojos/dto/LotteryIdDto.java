package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

/**
 * 摇号ID
 *
 */
@Data
public class LotteryIdDto {

    /**
     * id
     */
    private String lotteryId;

}
