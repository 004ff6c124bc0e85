/*
 * Declares no fields, so Lombok's generated equals treats any two instances as equal.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

@Data
public class ModuleVo {

}
