/*
 * A carousel row extended with a rootId and the linked SeduResource, so both can be returned
 * together.
 */
package com.velvavia.zaxy.sedu.pojos.vo;

import com.velvavia.zaxy.sedu.pojos.dao.SeduCarouselMap;
import com.velvavia.zaxy.sedu.pojos.dao.SeduResource;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class CarouselMapVo extends SeduCarouselMap {
    private String rootId;
    private SeduResource resource;
}
