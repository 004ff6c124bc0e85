/*
 * Chart point with a numeric y over a string x, plus col, title and titleCol.
 */
package com.velvavia.zaxy.pojos.dto.model;

import lombok.Data;

@Data
public class PoliceTopicDTO {

    /**
     * Boxed, so it may be null.
     */
    private Double y;

    private String x;

    private String col;

    private String title;

    private String titleCol;
}
