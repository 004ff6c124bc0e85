/*
 * Carries a user verification result with the prompt to show, an optional charging link and button
 * flag, plus the user's identity and score details.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

/*
user verify vo
* */
@Data
public class UserVerifyVO {

    private String verifyResult;

    private String promptTitle;

    private String promptContent;

    private Integer showChargeBtn;

    private String chargingUrl;

    private String promptType;

    private String userName;
    private String userNo;
    private String roleName;
    private String vehicleCardNo;

    private String deductScore;
    private String totalScore;

    private String statusDesc;
}
