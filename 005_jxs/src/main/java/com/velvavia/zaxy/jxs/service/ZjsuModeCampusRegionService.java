/*
 * Region table service with no methods of its own; ZjsuModeCameraService reads top-level and child
 * regions through its inherited list.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuModeCampusRegionMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeCampusRegion;

import org.springframework.stereotype.Service;

@Service
public class ZjsuModeCampusRegionService extends ServiceImpl<ZjsuModeCampusRegionMapper, ZjsuModeCampusRegion> {
}
