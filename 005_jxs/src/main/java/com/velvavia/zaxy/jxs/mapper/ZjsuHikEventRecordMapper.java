package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikEventRecord;

/**
 * 海康事件记录(ZjsuHikEventRecord)表数据库访问层
 */
public interface ZjsuHikEventRecordMapper extends BaseMapper<ZjsuHikEventRecord> {

}
