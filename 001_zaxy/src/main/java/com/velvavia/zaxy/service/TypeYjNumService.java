/*
 * Spring service bean giving IncidentTypeYjNum the stock MyBatis-Plus ServiceImpl CRUD methods,
 * adding nothing.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.IncidentTypeYjNumMapper;
import com.velvavia.zaxy.pojos.dao.IncidentTypeYjNum;

import org.springframework.stereotype.Service;

@Service
public class TypeYjNumService extends ServiceImpl<IncidentTypeYjNumMapper, IncidentTypeYjNum> {
}
