/*
 * Holds a role group's id and name with Lombok accessors.
 */
package com.velvavia.zaxy.unvehicle.pojos.dao;

import lombok.Data;

@Data
public class CoreRoleGroup {
    private String id;
    private String name;
}
