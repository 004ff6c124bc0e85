package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuGjRecord;

/**
 * ZjsuGjRecord 表数据库访问层
 */
public interface ZjsuGjRecordMapper extends BaseMapper<ZjsuGjRecord> {

}
