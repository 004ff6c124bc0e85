/*
 * Spring service that gives ZjsuHikIasDevice rows the generic MyBatis-Plus save, remove, list and
 * page methods through ZjsuHikIasDeviceMapper.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuHikIasDeviceMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuHikIasDevice;

import org.springframework.stereotype.Service;

@Service
public class ZjsuHikIasDeviceService extends ServiceImpl<ZjsuHikIasDeviceMapper, ZjsuHikIasDevice> {
}
