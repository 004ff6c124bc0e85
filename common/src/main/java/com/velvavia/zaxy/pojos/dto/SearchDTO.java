package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * Query parameters of the plain (unpaged) list look-ups.
 */
@Data
public class SearchDTO {

    private String name;

    private String keyword;
}
