package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentImage;

/**
 * <p>
 * 事件图片表 Mapper 接口
 * </p>
 *
 */
public interface IncidentImageMapper extends BaseMapper<IncidentImage> {

}
