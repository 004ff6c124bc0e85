/*
 * Carries a lottery id with the applicant's name and phone.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.lottery;

import lombok.Data;

@Data
public class ApplyLotteryDTO {
    private String lotteryId;
    private String name;
    private String phone;
}
