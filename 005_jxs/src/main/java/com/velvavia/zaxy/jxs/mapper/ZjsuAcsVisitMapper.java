package com.velvavia.zaxy.jxs.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuAcsVisit;

/**
 * 访客管理(ZjsuAcsVisit)表数据库访问层
 */
public interface ZjsuAcsVisitMapper extends BaseMapper<ZjsuAcsVisit> {

}
