/*
 * Registers a Spring service that gives MyBatis-Plus CRUD for OgUserOrgan records through
 * OgUserOrganMapper, with no added methods.
 */
package com.velvavia.zaxy.unvehicle.service.organ;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgUserOrganMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgUserOrgan;

import org.springframework.stereotype.Service;

@Service
public class OgUserOrganService extends ServiceImpl<OgUserOrganMapper, OgUserOrgan> {
}
