/*
 * Spring service giving MyBatis-Plus ServiceImpl CRUD over IncidentJudgeUser rows through
 * IncidentJudgeUserMapper, with no methods of its own.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.IncidentJudgeUserMapper;
import com.velvavia.zaxy.pojos.dao.IncidentJudgeUser;

import org.springframework.stereotype.Service;

@Service
public class IncidentJudgeUserService extends ServiceImpl<IncidentJudgeUserMapper, IncidentJudgeUser> {
}
