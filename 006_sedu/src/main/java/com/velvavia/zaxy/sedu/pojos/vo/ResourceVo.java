/*
 * Adds the name of the resource's level to the stored resource, for list responses.
 */
package com.velvavia.zaxy.sedu.pojos.vo;

import com.velvavia.zaxy.sedu.pojos.dao.SeduResource;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ResourceVo extends SeduResource {
    private String levelName;
}
