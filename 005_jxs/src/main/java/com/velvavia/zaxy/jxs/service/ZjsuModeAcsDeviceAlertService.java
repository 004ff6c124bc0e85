/*
 * Spring service that exposes the generic MyBatis-Plus CRUD for ZjsuModeAcsDeviceAlert. The
 * explicit IService clause adds no methods, since ServiceImpl already implements that interface.
 */
package com.velvavia.zaxy.jxs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.jxs.mapper.ZjsuModeAcsDeviceAlertMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuModeAcsDeviceAlert;

import org.springframework.stereotype.Service;

@Service
public class ZjsuModeAcsDeviceAlertService extends ServiceImpl<ZjsuModeAcsDeviceAlertMapper, ZjsuModeAcsDeviceAlert> implements IService<ZjsuModeAcsDeviceAlert> {
}
