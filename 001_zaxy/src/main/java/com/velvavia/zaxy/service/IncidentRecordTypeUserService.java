/*
 * Spring service giving MyBatis-Plus CRUD over IncidentRecordTypeUser rows, which
 * IncidentOrganLeaderService uses for post links.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.IncidentRecordTypeUserMapper;
import com.velvavia.zaxy.pojos.dao.IncidentRecordTypeUser;

import org.springframework.stereotype.Service;

@Service
public class IncidentRecordTypeUserService extends ServiceImpl<IncidentRecordTypeUserMapper, IncidentRecordTypeUser> {
}
