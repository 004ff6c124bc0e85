package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.VfCommRemark;

/**
 * <p>
 * 手动开通评论 Mapper 接口
 * </p>
 *
 */
public interface VfCommRemarkMapper extends BaseMapper<VfCommRemark> {

}
