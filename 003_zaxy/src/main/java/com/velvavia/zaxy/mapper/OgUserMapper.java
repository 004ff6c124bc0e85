/*
 * MyBatis-Plus mapper for OgUser adding paged queries per user category, each taking a Page and a
 * caller-built wrapper and returning its own view type, plus RedisUser lists and a role-paged
 * accreditation list.
 */
package com.velvavia.zaxy.mapper;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.role.pojos.dao.CoreRoleUser;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.vo.user.UserAccreditVo;
import com.velvavia.zaxy.pojos.vo.user.UserBaseInfoVo;
import com.velvavia.zaxy.pojos.vo.user.blacklist.BlacklistPageVo;
import com.velvavia.zaxy.pojos.vo.user.college.CollegePageVo;
import com.velvavia.zaxy.pojos.vo.user.other.OtherPageVo;
import com.velvavia.zaxy.pojos.vo.user.student.StudentPageVo;
import com.velvavia.zaxy.pojos.vo.user.teacher.TeacherPageVo;
import com.velvavia.zaxy.pojos.vo.user.visitor.VisitorPageVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 用户表 Mapper 接口
 * </p>
 */
public interface OgUserMapper extends BaseMapper<OgUser> {

    /**
     * Each paged method takes the Page first and the wrapper bound under Constants.WRAPPER, so the
     * mapped statement can append the caller's conditions.
     */
    List<BlacklistPageVo> blacklistPage(Page<OgUser> page, @Param(Constants.WRAPPER) QueryWrapper<OgUser> ew);

    List<CollegePageVo> collegePage(Page<OgUser> page, @Param(Constants.WRAPPER) QueryWrapper<OgUser> ew);

    /**
     * Unpaged and takes a LambdaQueryWrapper, so conditions are built from method references
     * rather than column names.
     */
    List<UserBaseInfoVo> userBaseInfoList(@Param(Constants.WRAPPER) LambdaQueryWrapper<OgUser> ew);

    List<TeacherPageVo> teacherPage(Page<OgUser> page, @Param(Constants.WRAPPER) QueryWrapper<OgUser> ew);

    List<StudentPageVo> studentPage(Page<OgUser> page, @Param(Constants.WRAPPER) QueryWrapper<OgUser> ew);

    List<OtherPageVo> otherPage(Page<OgUser> page, @Param(Constants.WRAPPER) QueryWrapper<OgUser> ew);

    List<VisitorPageVo> visitorPage(Page<OgUser> page, @Param(Constants.WRAPPER) QueryWrapper<OgUser> ew);

    /**
     * Its only input is roleId, bound by that name; there is no wrapper.
     */
    List<RedisUser> cacheStudentRedis(@Param("roleId") String roleId);

    /**
     * Pages and filters over CoreRoleUser, not OgUser, though rows come back as UserAccreditVo.
     */
    List<UserAccreditVo> userAccreditList(Page<CoreRoleUser> rolePage, @Param(Constants.WRAPPER) QueryWrapper<CoreRoleUser> queryWrapper);

    /**
     * Like cacheStudentRedis it returns RedisUser rows, but the caller's wrapper picks which
     * users.
     */
    List<RedisUser> cacheRedisAll(@Param(Constants.WRAPPER) QueryWrapper<OgUser> roleQueryWrapper);
}
