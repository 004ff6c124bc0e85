/*
 * Maintains cooperation rows and the users linked to them. Cooperation rows are numbered on
 * creation and soft-deleted, and their paged listings run mapper queries whose aliased columns
 * (ooc, oocu, ou) are filtered here. Linked users are a user row plus a link row keyed by
 * cooperation number and user id. Editing saves the user through OgUserService and then adds a
 * link if none is live; removing a link soft-deletes it and then passes the user to OgUserService
 * for deletion.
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
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.OgOrganCooperationMapper;
import com.velvavia.zaxy.mapper.OgOrganCooperationUserMapper;
import com.velvavia.zaxy.pojos.dao.OgOrganCooperation;
import com.velvavia.zaxy.pojos.dao.OgOrganCooperationUser;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dto.organ.cooperation.CooperationEditDTO;
import com.velvavia.zaxy.pojos.dto.organ.cooperation.CooperationUserEditDTO;
import com.velvavia.zaxy.pojos.dto.organ.cooperation.CooperationUserPageDTO;
import com.velvavia.zaxy.pojos.vo.organ.cooperation.CooperationPageVo;
import com.velvavia.zaxy.pojos.vo.organ.cooperation.CooperationUserPageVo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 表服务实现类
 */
@Service
public class OgOrganCooperationService extends ServiceImpl<OgOrganCooperationMapper, OgOrganCooperation> {
    /**
     * Link rows between a cooperation number and a user.
     */
    @Resource
    OgOrganCooperationUserMapper organCooperationUserMapper;
    /**
     * Reads, saves and deletes the user rows behind each link.
     */
    @Resource
    OgUserService userService;


    /**
     * The mapper's largest number plus one, zero-padded to its width, e.g. "0107" becomes "0108".
     */
    public String setNumber() {
        String lastNo = this.getBaseMapper().maxNo();
        long no = NumberUtil.parseLong(lastNo) + 1;
        return StrUtil.fillBefore(String.valueOf(no), '0', lastNo.length());
    }

    public void cooperationDel(String id) {
        this.update(new LambdaUpdateWrapper<OgOrganCooperation>()
                .eq(OgOrganCooperation::getId, id)
                .set(DaoBase::getIsDeleted, 1));
    }

    /**
     * No name check is made here; only a record without an id is numbered, and saveOrUpdate
     * inserts or updates depending on the id.
     */
    public void cooperationEdit(CooperationEditDTO organEditDTO) {
        OgOrganCooperation object = BeanUtil.copyProperties(organEditDTO, OgOrganCooperation.class);
        if (StrUtil.isEmpty(organEditDTO.getId())) {
            object.setNo(setNumber());
        }
        this.saveOrUpdate(object);
    }

    public List<CooperationPageVo> cooperationPage(PageDTO pageDTO, Page<OgOrganCooperation> pageInfo) {
        // Column names carry the ooc alias and must match the mapper's SQL; grouping by ooc.id
        // keeps one row per cooperation.
        QueryWrapper<OgOrganCooperation> queryWrapper = new TQueryWrapper<OgOrganCooperation>()
                .eq("ooc.is_deleted", 0)
                .groupBy("ooc.id")
                .orderByDesc("ooc.id");
        pageDTO.likeColumns(queryWrapper, new String[]{"ooc.name", "ooc.remark"});
        return this.getBaseMapper().cooperationPage(pageInfo, queryWrapper).getRecords();
    }

    public List<CooperationUserPageVo> cooperationUserPage(CooperationUserPageDTO pageDTO, Page<OgOrganCooperation> pageInfo) {
        QueryWrapper<OgOrganCooperation> qw = new TQueryWrapper<OgOrganCooperation>()
                .eq("oocu.cooperation_no", pageDTO.getCooperationNo())
                .eq("oocu.is_deleted", 0)
                .eq("ou.is_deleted", 0)
                .groupBy("oocu.id")
                .orderByDesc("oocu.id");
        // The joined user's name and phone are the columns handed to likeColumns for the keyword
        // search.
        pageDTO.likeColumns(qw, new String[]{"ou.name", "ou.phone"});
        return this.getBaseMapper().cooperationUserPage(pageInfo, qw).getRecords();
    }

    public void cooperationUserDel(String id) {
        // Throws with the wrong-number message when no link has this id; the link is marked
        // deleted before its user is removed through userDel.
        OgOrganCooperationUser ocu = organCooperationUserMapper.selectById(id);
        Validator.validateNotNull(ocu, "编号有误");
        ocu.setIsDeleted(1);
        organCooperationUserMapper.updateById(ocu);
        userService.userDel(ocu.getUserId());
    }

    public void cooperationUserEdit(CooperationUserEditDTO editDTO) {
        // When no user has the DTO's userId, a new one is built with the cooperation role and a
        // fresh snowflake id. The DTO's properties are then copied onto the new or existing user
        // before it is saved, so the link below always has a user id.
        OgUser ou = userService.getById(editDTO.getUserId());
        if (ou == null) {
            ou = new OgUser();
            ou.setRoleId("organ_cooperation");
            ou.setId(IdUtil.getSnowflakeNextIdStr());
        }
        BeanUtil.copyProperties(editDTO, ou);
        userService.saveOrUpdate(ou);
        OgOrganCooperationUser ocu = organCooperationUserMapper.selectOne(new LambdaQueryWrapper<OgOrganCooperationUser>()
                .eq(OgOrganCooperationUser::getCooperationNo, editDTO.getCooperationNo())
                .eq(OgOrganCooperationUser::getUserId, ou.getId())
                .eq(DaoBase::getIsDeleted, 0)
                .last("limit 1"));
        // A link row is inserted only when no non-deleted one exists for this cooperation number
        // and user, so repeated edits add no duplicates.
        if (ocu == null) {
            ocu = new OgOrganCooperationUser();
            ocu.setUserId(ou.getId());
            ocu.setCooperationNo(editDTO.getCooperationNo());
            organCooperationUserMapper.insert(ocu);
        }
    }
}
