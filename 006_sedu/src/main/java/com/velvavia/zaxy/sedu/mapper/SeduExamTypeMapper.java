/*
 * Generic MyBatis-Plus CRUD for exam type rows; no custom queries are declared.
 */
package com.velvavia.zaxy.sedu.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduExamType;

public interface SeduExamTypeMapper extends BaseMapper<SeduExamType> {
}
