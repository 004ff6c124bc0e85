/*
 * Holds the single url field of a short-link response.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class ShortLinkResponseDTO {
    private String url;
}
