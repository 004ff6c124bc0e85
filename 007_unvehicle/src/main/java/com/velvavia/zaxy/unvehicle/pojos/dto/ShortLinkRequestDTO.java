/*
 * Carries a link, appKey, query and sign for a short-link request.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class ShortLinkRequestDTO {
    private String link;
    private String appKey;
    private String query;
    private String sign;
}
