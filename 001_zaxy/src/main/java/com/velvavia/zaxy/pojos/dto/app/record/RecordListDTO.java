package com.velvavia.zaxy.pojos.dto.app.record;

import com.velvavia.util.pojos.PageDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * type 1 = 待我处理, 2 = 我上报的, otherwise all I handle
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class RecordListDTO extends PageDTO {

    private String type;
}
