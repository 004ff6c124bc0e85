package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuFirefightingEventRecord;

import java.util.List;

/**
 * 消防设备事件记录表(ZjsuFirefightingEventRecord)表数据库访问层
 */
public interface ZjsuFirefightingEventRecordMapper extends BaseMapper<ZjsuFirefightingEventRecord> {

    /**
     * 查询所有事件
     * @return 事件列表
     */
    List<CoreConfigEnum> commonEventList();

}
