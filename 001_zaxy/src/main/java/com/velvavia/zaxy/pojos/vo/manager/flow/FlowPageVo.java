/*
 * Adds a flowName string to IncidentFlow's fields; Lombok's equals and hashCode also compare the
 * inherited fields.
 */
package com.velvavia.zaxy.pojos.vo.manager.flow;

import com.velvavia.zaxy.pojos.dao.IncidentFlow;
import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class FlowPageVo extends IncidentFlow {

    private String flowName;

}
