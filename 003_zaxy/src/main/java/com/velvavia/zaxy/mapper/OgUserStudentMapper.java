package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.OgUserStudent;

/**
 * @description: 学生信息表 Mapper 接口
 */
public interface OgUserStudentMapper extends BaseMapper<OgUserStudent> {

}
