package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikEventType;

/**
 * 海康事件类型(ZjsuHikEventType)表数据库访问层
 */
public interface ZjsuHikEventTypeMapper extends BaseMapper<ZjsuHikEventType> {

}
