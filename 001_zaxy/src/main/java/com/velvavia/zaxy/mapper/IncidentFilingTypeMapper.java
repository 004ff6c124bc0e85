/*
 * Adds one list query, keyed by a parent value, to the inherited BaseMapper operations on filing
 * types.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zaxy.pojos.dao.IncidentFilingType;
import com.velvavia.zaxy.pojos.vo.manager.fiing.FilingTypePageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface IncidentFilingTypeMapper extends BaseMapper<IncidentFilingType> {

    /**
     * No Page argument is taken, so every row matching the given parent comes back in one list.
     */
    List<FilingTypePageVo> filingTypePage(@Param("parent") String parent);
}
