/*
 * PageDTO subclass that adds type and status strings; equals and hashCode include the inherited
 * fields.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ScoreStudyDTO extends PageDTO {
    private String type;
    private String status;
}
