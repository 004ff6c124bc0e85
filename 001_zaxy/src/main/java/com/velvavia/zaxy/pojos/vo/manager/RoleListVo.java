/*
 * Role option for lists, made of just an id and a name.
 */
package com.velvavia.zaxy.pojos.vo.manager;

import lombok.Data;

@Data
public class RoleListVo {

    private String id;

    private String name;
}
