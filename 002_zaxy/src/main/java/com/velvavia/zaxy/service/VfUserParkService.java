/*
 * Spring service for user-park links, relying entirely on MyBatis-Plus ServiceImpl over
 * VfUserParkMapper.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.VfUserParkMapper;
import com.velvavia.zaxy.pojos.dao.VfUserPark;

import org.springframework.stereotype.Service;

@Service
public class VfUserParkService extends ServiceImpl<VfUserParkMapper, VfUserPark> {

}
