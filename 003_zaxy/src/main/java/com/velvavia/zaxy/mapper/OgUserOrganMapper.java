package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.OgUserOrgan;

/**
 * @description: 用户组织对接表 Mapper 接口
 */
public interface OgUserOrganMapper extends BaseMapper<OgUserOrgan> {

}
