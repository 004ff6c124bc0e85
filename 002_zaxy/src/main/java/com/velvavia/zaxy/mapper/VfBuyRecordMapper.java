package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfBuyRecord;

/**
 * <p>
 * API接口消费记录 Mapper 接口
 * </p>
 *
 */
public interface VfBuyRecordMapper extends BaseMapper<VfBuyRecord> {

}
