/*
 * Holds one id's staged work appraisal, its content and the appraiser's level.
 */
package com.velvavia.zaxy.alarm.pojos.dto;

import lombok.Data;

/**
 * 工作评价表单类
 */
@Data
public class AppraiseDTO {
    private String id;
    //阶段性工作评价
    private String appraise;
    //注评人级别
    private String appraiseLevel;
    //阶段性评价内容
    private String appraiseContent;
}
