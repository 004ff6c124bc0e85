/*
 * Registers a Spring service that gives MyBatis-Plus CRUD for OgOrgan records through
 * OgOrganMapper, with no added methods.
 */
package com.velvavia.zaxy.unvehicle.service.organ;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.mapper.organ.OgOrganMapper;
import com.velvavia.zaxy.unvehicle.pojos.organ.OgOrgan;

import org.springframework.stereotype.Service;

@Service
public class OgOrganService extends ServiceImpl<OgOrganMapper, OgOrgan> {

}
