package com.velvavia.zaxy.pojos.vo.manager.record;

import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * ir.* with its type (rootId, typeName) and yaId, the plan flows the incident was switched to
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class RecordPageVo extends IncidentRecord {

    private String rootId;

    private String typeName;

    private String yaId;

    private String yaName;

    private String userFacePath;

    private String serviceName;

    private String vehiclePics;

    private String type2Name;

    private String type3Name;

    private String lastTypeName;

    private Integer isSb;

    private Integer isPf;
}
