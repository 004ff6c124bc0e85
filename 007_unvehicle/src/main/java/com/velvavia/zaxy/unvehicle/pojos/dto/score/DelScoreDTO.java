/*
 * Carries a score record id and an Integer status for deleting it.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import lombok.Data;

@Data
public class DelScoreDTO {
    private String id;
    private Integer status;
}
