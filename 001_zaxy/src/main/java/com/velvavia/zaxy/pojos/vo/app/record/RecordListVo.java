/*
 * App list row: every IncidentRecord column plus the type name and the isCz, isPf and isSb Integer
 * flags, which stay null unless they are set.
 */
package com.velvavia.zaxy.pojos.vo.app.record;

import com.velvavia.zaxy.pojos.dao.IncidentRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * isCz/isPf/isSb: may handle / dispatch / report
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class RecordListVo extends IncidentRecord {

    private String typeName;

    private Integer isCz;

    private Integer isPf;

    private Integer isSb;
}
