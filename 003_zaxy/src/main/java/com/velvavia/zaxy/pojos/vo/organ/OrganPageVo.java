/*
 * Lombok data holder for one organisation row, including its parent's number and name.
 */
package com.velvavia.zaxy.pojos.vo.organ;

import lombok.Data;

@Data
public class OrganPageVo {

    private String no;

    private String sort;

    private String parentNo;

    private String parentName;

    private String isUsed;

}
