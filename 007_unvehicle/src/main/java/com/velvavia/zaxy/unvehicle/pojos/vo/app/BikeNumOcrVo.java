/*
 * Bike number plus OCR result strings; Lombok @Data generates the accessors.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo.app;

import java.util.List;

import lombok.Data;

@Data
public class BikeNumOcrVo {
    private String qrBikeNo;
    private List<String> ocrList;
}
