/*
 * Exposes only the inherited BaseMapper operations for IncidentTypeYjNum rows.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentTypeYjNum;

public interface IncidentTypeYjNumMapper extends BaseMapper<IncidentTypeYjNum> {

}
