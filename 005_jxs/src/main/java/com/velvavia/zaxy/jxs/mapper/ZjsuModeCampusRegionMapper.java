package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCampusRegion;

/**
 * 监控-区域表(ZjsuModeCampusRegion)表数据库访问层
 */
public interface ZjsuModeCampusRegionMapper extends BaseMapper<ZjsuModeCampusRegion> {

}
