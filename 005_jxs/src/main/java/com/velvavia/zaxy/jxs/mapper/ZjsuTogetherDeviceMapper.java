package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuTogetherDevice;

/**
 * ZjsuTogetherDevice 表数据库访问层
 */
public interface ZjsuTogetherDeviceMapper extends BaseMapper<ZjsuTogetherDevice> {

}
