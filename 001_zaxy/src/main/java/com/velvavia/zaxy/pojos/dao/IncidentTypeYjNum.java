package com.velvavia.zaxy.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 类型预警数 (only the CRUD of TypeYjNumService)
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("incident_type_yj_num")
public class IncidentTypeYjNum extends DaoBase {
}
