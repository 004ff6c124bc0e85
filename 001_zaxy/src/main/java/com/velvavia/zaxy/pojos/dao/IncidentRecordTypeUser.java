/*
 * Maps one user-to-type row in incident_record_type_user. rootId is stored beside typeId rather
 * than derived in this class.
 */
package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 用户岗位: 用户与事件类型的关系 (alias irtu)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_record_type_user")
public class IncidentRecordTypeUser extends DaoBase {

    private String typeId;

    private String userId;

    private String rootId;
}
