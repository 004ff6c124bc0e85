/*
 * Incident type node with its children, so the type tree can nest to any depth. children stays
 * null unless it is set.
 */
package com.velvavia.zaxy.pojos.vo.app.record;

import com.velvavia.zaxy.pojos.dao.IncidentRecordType;
import java.util.List;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class IncidentRecordTypeVo extends IncidentRecordType {

    private List<IncidentRecordTypeVo> children;
}
