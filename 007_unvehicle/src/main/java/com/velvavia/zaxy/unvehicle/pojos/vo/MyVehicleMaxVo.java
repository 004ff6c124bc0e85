/*
 * Holds a current count, a maximum count and an info message.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class MyVehicleMaxVo {
    private Integer num;
    private Integer maxNum;
    private String info;
}
