/*
 * Holds one imported score row with every value as a string, plus a failReason field for rows that
 * fail.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.Import;

import lombok.Data;

@Data
public class ImportAddScoreDTO {
    private String no;
    private String name;
    private String score;
    private String reason;
    private String failReason;
}
