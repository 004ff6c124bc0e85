/*
 * Shared organ edit fields: id, a sort weight and an enabled flag, none validated.
 */
package com.velvavia.zaxy.pojos.dto.organ;

import lombok.Data;

@Data
public class OrganEditDTO {
    private String id;

    /**
     * 排序
     */
    private Double sort;

    /**
     * 是否启用
     */
    private Integer isUsed;
}
