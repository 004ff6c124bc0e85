/*
 * Manages records that grant a user unlimited vehicle passage: adding a grant, soft-deleting it,
 * and paging through the records for listing. add copies the user's profile from RedisDataService
 * into the new row, together with who granted it and when. del marks a row deleted but keeps it,
 * recording who removed it and why. Persistence goes through the ServiceImpl base methods save,
 * updateById, getById and page.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.mapper.VmUnlimitedUserMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUnlimitedUser;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmUnlimitedUserDelDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmUnlimitedUserEditDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.VmUnlimitedUserPageDTO;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import org.springframework.stereotype.Service;

/**
 * @Package com.velvavia.zaxy.unvehicle.service
 * @Description: 无限过车申请表服务层
 */
@Service
public class VmUnlimitedUserService extends ServiceImpl<VmUnlimitedUserMapper, VmUnlimitedUser> {

    private final RedisDataService redisDataService;

    public VmUnlimitedUserService(RedisDataService redisDataService){
        this.redisDataService = redisDataService;
    }

    /**
     * Soft delete: the row stays in the table with is-deleted set to 1, so searchPage still
     * returns it when asked for deleted rows. The token's id and extra field are stored as the
     * deleting user's id and name, and the time comes from the server clock.
     */
    public void del(VmUnlimitedUserDelDTO dto, TokenBean loginUser) {
        VmUnlimitedUser byId = getById(dto.getId());
        byId.setDeletedReason(dto.getDeletedReason());
        byId.setDeletedTime(DateUtil.date());
        byId.setDeletedUserId(loginUser.getId());
        byId.setDeletedUserName(loginUser.getExtra());
        byId.setIsDeleted(1);
        updateById(byId);
    }

    /**
     * The grantee must exist in RedisDataService, otherwise an ApiException is thrown and nothing
     * is saved. Name, number, role, phone and department are copied at grant time, so later
     * profile changes do not reach this row.
     */
    public void add(VmUnlimitedUserEditDTO dto, TokenBean loginUserId) {
        RedisUser user = redisDataService.getUser(dto.getUserId());
        if (user == null) throw new ApiException("未查询到用户");
        VmUnlimitedUser dao =  new VmUnlimitedUser();
        dao.setUserId(dto.getUserId());
        dao.setUserName(user.getName());
        dao.setUserNo(user.getNo());
        dao.setUserRoleId(user.getRoleId());
        dao.setUserRoleName(user.getRoleName());
        dao.setUserPhone(user.getPhone());
        dao.setUserDepartmentNo(user.getDepartmentNo());
        dao.setUserDepartmentName(user.getDepartmentName());
        dao.setGrantedReason(dto.getGrantedReason());
        dao.setGrantedTime(DateUtil.date());
        dao.setGrantedUserId(loginUserId.getId());
        dao.setGrantedUserName(loginUserId.getExtra());

        dao.setAttachment(dto.getAttachment());
        save(dao);
    }

    /**
     * Each condition is added only when its filter value is present, so a null is-deleted filter
     * returns live and deleted rows together. Time bounds are strict, which excludes a grant made
     * exactly at the start or end value. Results come most recently updated first.
     */
    public Page<VmUnlimitedUser> searchPage(VmUnlimitedUserPageDTO dto) {
        return page(
                dto.pageObj(),
                new TLambdaQueryWrapper<VmUnlimitedUser>()
                        .eq(ObjUtil.isNotNull(dto.getIsDeleted()), DaoBase::getIsDeleted, dto.getIsDeleted())
                        .like(StrUtil.isNotEmpty(dto.getUserName()),VmUnlimitedUser::getUserName, dto.getUserName())
                        .like(StrUtil.isNotEmpty(dto.getUserNo()),VmUnlimitedUser::getUserNo, dto.getUserNo())
                        .eq(StrUtil.isNotEmpty(dto.getUserRoleId()),VmUnlimitedUser::getUserRoleId, dto.getUserRoleId())
                        .like(StrUtil.isNotEmpty(dto.getUserPhone()),VmUnlimitedUser::getUserPhone, dto.getUserPhone())
                        .eq(StrUtil.isNotEmpty(dto.getUserDepartmentNo()),VmUnlimitedUser::getUserDepartmentNo, dto.getUserDepartmentNo())
                        .gt(StrUtil.isNotEmpty(dto.getGrantedTimeStart()),VmUnlimitedUser::getGrantedTime, dto.getGrantedTimeStart())
                        .lt(StrUtil.isNotEmpty(dto.getGrantedTimeEnd()),VmUnlimitedUser::getGrantedTime, dto.getGrantedTimeEnd())
                        .like(StrUtil.isNotEmpty(dto.getGrantedUserName()),VmUnlimitedUser::getGrantedUserName, dto.getGrantedUserName())
                        .gt(StrUtil.isNotEmpty(dto.getDeletedTimeStart()),VmUnlimitedUser::getDeletedTime, dto.getDeletedTimeStart())
                        .lt(StrUtil.isNotEmpty(dto.getDeletedTimeEnd()),VmUnlimitedUser::getDeletedTime, dto.getDeletedTimeEnd())
                        .like(StrUtil.isNotEmpty(dto.getDeletedUserName()),VmUnlimitedUser::getDeletedUserName, dto.getDeletedUserName())
                        .orderByDesc(DaoBase::getUpdateTime)
        );
    }
}
