/*
 * Adds no fields, so it carries only what PageDTO provides.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.user;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class CoreUserDto extends PageDTO {


}
