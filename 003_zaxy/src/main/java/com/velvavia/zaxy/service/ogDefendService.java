/*
 * Manages three record kinds (defend departments, jobs and people), with add-or-edit, soft delete
 * and paged listing for each. Deletion sets is_deleted to 1 instead of removing the row, and every
 * list query filters on is_deleted = 0, so deleted rows drop out of lists but stay in the tables.
 * Departments get a generated zero-padded number on insert and new people get a fresh snowflake
 * user id; jobs get neither.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.OgDefendDepartmentMapper;
import com.velvavia.zaxy.mapper.OgDefendJobMapper;
import com.velvavia.zaxy.mapper.OgDefendUserMapper;
import com.velvavia.zaxy.pojos.dao.OgDefendDepartment;
import com.velvavia.zaxy.pojos.dao.OgDefendJob;
import com.velvavia.zaxy.pojos.dao.OgDefendUser;
import com.velvavia.zaxy.pojos.dto.defend.department.DepartmentEditDTO;
import com.velvavia.zaxy.pojos.dto.defend.job.JobEditDTO;
import com.velvavia.zaxy.pojos.dto.defend.user.UserEditDTO;
import com.velvavia.zaxy.pojos.vo.defend.UserPageVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ogDefendService {
    @Resource
    OgDefendDepartmentMapper defendDepartmentMapper;
    @Resource
    OgDefendUserMapper defendUserMapper;
    @Resource
    OgDefendJobMapper defendJobMapper;

    /**
     * 设置编号
     */
    public String setNumber() {
        // Takes the highest stored department number, adds one and left-pads with zeros to the old
        // length: "0009" gives "0010", and "999" gives "1000" because padding never shortens.
        String lastNo = defendDepartmentMapper.maxNo();
        long no = NumberUtil.parseLong(lastNo);
        long next = no + 1;
        return StrUtil.fillBefore(String.valueOf(next), '0', lastNo.length());
    }

    /**
     * 部门删除
     *
     * @param id Id
     */
    public void departmentDel(String id) {
        LambdaUpdateWrapper<OgDefendDepartment> uw = new LambdaUpdateWrapper<>();
        uw.set(DaoBase::getIsDeleted, 1);
        uw.eq(DaoBase::getId, id);
        // Passing a null entity means only the set clause applies; an id with no matching row
        // updates nothing and raises no error.
        defendDepartmentMapper.update(null, uw);
    }

    /**
     * 部门 添加编辑
     *
     * @param dto DepartmentEditDTO
     */
    public void departmentEdit(DepartmentEditDTO dto) {
        OgDefendDepartment defendDepartment = BeanUtil.copyProperties(dto, OgDefendDepartment.class);
        // A missing id means a new department, which gets the next number before insert; an edit
        // does not generate a number.
        if (StrUtil.isEmpty(dto.getId())) {
            defendDepartment.setNo(setNumber());
            defendDepartmentMapper.insert(defendDepartment);
        } else {
            defendDepartmentMapper.updateById(defendDepartment);
        }
    }

    /**
     * 部门列表 分页
     *
     * @param dto  PageDTO
     * @param page Page
     * @return List
     */
    public List<OgDefendDepartment> departmentPage(PageDTO dto, Page<OgDefendDepartment> page) {
        LambdaQueryWrapper<OgDefendDepartment> wrapper = new TLambdaQueryWrapper<OgDefendDepartment>()
                .likeColumns(dto, OgDefendDepartment::getName, OgDefendDepartment::getRemark)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(OgDefendDepartment::getId);
        // selectPage fills the page object passed in, so the caller reads paging data from it;
        // only the records are returned.
        Page<OgDefendDepartment> lPage = defendDepartmentMapper.selectPage(page, wrapper);
        return lPage.getRecords();
    }

    /**
     * 人员删除
     *
     * @param id OgDefendUser Id
     * @return userId
     */
    public String userDel(String id) {
        OgDefendUser defend = defendUserMapper.selectById(id);
        // An unknown id throws a validation error with 编号有误 before anything changes.
        Validator.validateNotNull(defend, "编号有误");
        defend.setIsDeleted(1);
        defendUserMapper.updateById(defend);
        return defend.getUserId();
    }

    /**
     * 人员添加编辑
     *
     * @param dto UserEditDTO
     * @return userId
     */
    public String userEdit(UserEditDTO dto) {
        // A dto id that matches no row leads to a new record with a new snowflake user id rather
        // than an error.
        OgDefendUser defendUser = defendUserMapper.selectById(dto.getId());
        if (defendUser == null) {
            defendUser = new OgDefendUser();
            defendUser.setUserId(IdUtil.getSnowflakeNextIdStr());
        }
        defendUser.setDepartmentNo(dto.getDepartmentNo());
        defendUser.setJobId(dto.getJobId());
        // Insert or update is chosen by the loaded record's id, so a found row is updated with
        // only its department and job changed.
        if (StrUtil.isEmpty(defendUser.getId())) {
            defendUserMapper.insert(defendUser);
        } else {
            defendUserMapper.updateById(defendUser);
        }
        // Returns the defend user's userId: a new one for an insert and the unchanged one for an
        // edit.
        return defendUser.getUserId();
    }

    /**
     * 人员列表 分页
     *
     * @param dto  PageDTO
     * @param page Page
     * @return List
     */
    public List<UserPageVo> userPage(PageDTO dto, Page<OgDefendUser> page) {
        // Column names use the aliases odu and ou, which must match the joined query behind the
        // mapper's userPage; grouping by odu.user_id gives one row per user.
        QueryWrapper<OgDefendUser> wrapper = new TQueryWrapper<OgDefendUser>()
                .eq("odu.is_deleted", 0)
                .eq("ou.is_deleted", 0)
                .groupBy("odu.user_id")
                .orderByDesc("odu.id");

        // 关键词查询
        dto.likeColumns(wrapper, "ou.name", "ou.phone");

        return defendUserMapper.userPage(page, wrapper);
    }

    /**
     * 列表分页查询
     *
     * @param dto  PageDTO
     * @param page Page
     * @return List
     */
    public List<OgDefendJob> jobPage(PageDTO dto, Page<OgDefendJob> page) {
        LambdaQueryWrapper<OgDefendJob> wrapper = new TLambdaQueryWrapper<OgDefendJob>()
                .likeColumns(dto, OgDefendJob::getName, OgDefendJob::getRemark)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(OgDefendJob::getId);
        // Same paging as departmentPage, with the newest id first.
        Page<OgDefendJob> lPage = defendJobMapper.selectPage(page, wrapper);
        return lPage.getRecords();
    }

    /**
     * 删除
     *
     * @param id Id
     */
    public void jobDel(String id) {
        LambdaUpdateWrapper<OgDefendJob> uw = new LambdaUpdateWrapper<>();
        uw.eq(DaoBase::getId, id);
        uw.set(DaoBase::getIsDeleted, 1);
        // Soft delete, as for departments; an unknown id changes nothing.
        defendJobMapper.update(null, uw);
    }

    /**
     * 编辑添加
     *
     * @param dto JobEditDTO
     */
    public void jobEdit(JobEditDTO dto) {
        OgDefendJob defendJob = BeanUtil.copyProperties(dto, OgDefendJob.class);
        // Unlike departments, new jobs get no generated number.
        if (StrUtil.isEmpty(dto.getId())) {
            defendJobMapper.insert(defendJob);
        } else {
            defendJobMapper.updateById(defendJob);
        }
    }
}
