/*
 * Wraps a single file value, held as a String, in a request body.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto;

import lombok.Data;

@Data
public class FileDTO {
    private String file;
}
