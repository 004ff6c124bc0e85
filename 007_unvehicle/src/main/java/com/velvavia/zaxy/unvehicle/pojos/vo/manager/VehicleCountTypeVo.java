/*
 * Id and name pair with an integer count.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.manager;

import lombok.Data;

@Data
public class VehicleCountTypeVo {
    private String id;
    private String name;
    private Integer count;
}
