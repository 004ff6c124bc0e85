/*
 * Request fields holding a search keyword and an lnglat string.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

@Data
public class AppGuideListDTO {
    private String keyword;
    private String lnglat;
}
