package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.IncidentImageMapper;
import com.velvavia.zaxy.pojos.dao.IncidentImage;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 上传图片 服务实现类
 * </p>
 */
@Service
public class IncidentImageService extends ServiceImpl<IncidentImageMapper, IncidentImage> {
}
