/*
 * Maps one node of the incident type tree in incident_record_type. parentId links the node to its
 * parent, while rootId stores the whole ancestor chain, so moving a node means rewriting the
 * rootId of that node and of every node beneath it.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 事件类型 (a tree; rootId is the ancestor chain a-b, alias irt)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_record_type")
public class IncidentRecordType extends DaoBase {

    private String no;

    private String name;

    private String remark;

    private String roleId;

    private String flowId;

    private String parentId;

    private String rootId;

    private String json;

    private String type;

    private Integer isSystem;

    private Integer isUse;

    private Integer yearCount;

    private Integer monthCount;

    private Integer dayCount;
}
