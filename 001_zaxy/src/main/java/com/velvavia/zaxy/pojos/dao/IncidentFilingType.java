/*
 * Maps one node of the incident_filing_type tree. rootId and level are stored columns next to
 * parent, not derived in this class.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 归档类型 (a tree by parent)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_filing_type")
public class IncidentFilingType extends DaoBase {

    private String name;

    private String parent;

    private String rootId;

    private Integer level;

    private Integer isSystem;
}
