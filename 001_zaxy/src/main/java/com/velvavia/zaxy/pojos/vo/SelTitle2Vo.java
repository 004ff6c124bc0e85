/*
 * Row with xyName, userName, an Integer count, and Integer maxSpeed and minSpeed values.
 */
package com.velvavia.zaxy.pojos.vo;

import lombok.Data;

@Data
public class SelTitle2Vo {

    private String xyName;

    private String userName;

    private Integer num;

    private Integer maxSpeed;

    private Integer minSpeed;
}
