/*
 * Carries an id, a status and a judgeRemark, with college, major and class names.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.vehicle;

import lombok.Data;

@Data
public class CheckDTO {
    private String id;
    private String status;
    private String judgeRemark;
    private String collegeName;
    private String majorName;
    private String className;
}
