/*
 * Builds a two-level tree of vehicle types from one table and maintains its rows. A row with a
 * null parent_id is a top-level type, and its children point to it through parent_id. Each listing
 * method loads the top level through the mapper's list into VehicleTypeVo objects, then queries
 * each parent's children and attaches them with setList. Both ownerVehicleType overloads also
 * filter by campus and keep only types that have a live VehicleLimit row for the role. Deletion is
 * soft, setting is_deleted to 1, and is refused while live children exist.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.vehicle.mapper.VehicleTypeMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleLimit;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleType;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTypeDTO;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleTypeFetchDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleTypeVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VehicleTypeService extends ServiceImpl<VehicleTypeMapper, VehicleType> {

    @Resource
    VehicleLimitService vehicleLimitService;

    @Resource
    RedisDataService redisDataService;

    /**
     * Properties are copied by name from the DTO; saveOrUpdate inserts when the copied entity has
     * no id and otherwise updates the row with that id.
     */
    public void edit(VehicleTypeDTO dto) {
        VehicleType vehicleType = BeanUtil.copyProperties(dto, VehicleType.class);
        this.saveOrUpdate(vehicleType);
    }


    /**
     * 当前用户可选择预约的车辆类型
     */
    public List<VehicleTypeVo> ownerVehicleType(TokenBean bean) {
        // The cached user supplies the campus number used to narrow the visible types, and the
        // call fails when no cached user exists for the token id.
        RedisUser redisUser = redisDataService.getUser(bean.getId());
        Validator.validateNotNull(redisUser, "系统中未获取到用户信息");
        // A type matches when its campus_no is null, empty or equal to the user's campus; when the
        // user's campus is blank, the boolean flag drops the third test, so only campus-agnostic
        // types match.
        List<VehicleTypeVo> parentType = baseMapper.list(new QueryWrapper<VehicleType>()
                .eq("is_deleted", 0)
                .isNull("parent_id")
                .orderByAsc("sort")
                .and(query -> query
                        .isNull("campus_no")
                        .or()
                        .eq("campus_no", "")
                        .or()
                        .eq(StrUtil.isNotBlank(redisUser.getCampusNo()), "campus_no", redisUser.getCampusNo())
                )
        );

        // With no top-level types there is nothing to filter, so the empty result is returned as
        // is.
        if (CollUtil.isEmpty(parentType)) {
            return parentType;
        }

        // Parents to drop are collected here and removed after the loop, because removing from
        // parentType while iterating it would throw ConcurrentModificationException.
        List<VehicleTypeVo> remove = new ArrayList<>();
        for (VehicleTypeVo vehicleTypeVo : parentType) {
            List<VehicleType> list = this.list(new QueryWrapper<VehicleType>()
                    .eq("is_deleted", 0)
                    .eq("parent_id", vehicleTypeVo.getId())
                    .orderByAsc("sort")
                    .and(query -> query
                            .isNull("campus_no")
                            .or()
                            .eq("campus_no", "")
                            .or()
                            .eq(StrUtil.isNotBlank(redisUser.getCampusNo()), "campus_no", redisUser.getCampusNo())
                    )

            );
            // This looks up the role's limit for the parent itself, which only matters when the
            // parent has no visible children.
            VehicleLimit limit = vehicleLimitService.getOne(Wrappers.lambdaQuery(VehicleLimit.class)
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(VehicleLimit::getVehicleTypeId, vehicleTypeVo.getId())
                    .eq(VehicleLimit::getRoleId, bean.getRoleId()));
            // A parent without children survives only if its own limit exists; a parent with
            // children survives only if some child has a limit, and its own limit is then ignored.
            // Example: parent P has children A and B, and only B has a limit for the role, so P is
            // returned with list [B].
            if (CollUtil.isEmpty(list) && ObjUtil.isNotEmpty(limit)) {
                continue;
            } else if (CollUtil.isEmpty(list) && ObjUtil.isEmpty(limit)) {
                remove.add(vehicleTypeVo);
            } else if (CollUtil.isNotEmpty(list)) {
                List<VehicleType> removeList = new ArrayList<>();
                for (VehicleType vehicleType : list) {
                    // One limit query runs per child, so a parent with n children costs n extra
                    // queries.
                    VehicleLimit vehicleLimit = vehicleLimitService.getOne(Wrappers.lambdaQuery(VehicleLimit.class)
                            .eq(DaoBase::getIsDeleted, 0)
                            .eq(VehicleLimit::getVehicleTypeId, vehicleType.getId())
                            .eq(VehicleLimit::getRoleId, bean.getRoleId()));
                    if (vehicleLimit == null) {
                        removeList.add(vehicleType);
                    }
                }
                // Children without a limit for the role are dropped before deciding whether the
                // parent stays.
                list.removeAll(removeList);
                if (list.size() == 0) {
                    remove.add(vehicleTypeVo);
                } else {
                    vehicleTypeVo.setList(list);
                }
            }
        }
        // Any parent emptied of children, or childless with no limit, leaves the result here.
        parentType.removeAll(remove);
        return parentType;
    }

    /**
     * Uses the same filtering as the token-based overload, but the role and campus come either
     * straight from the DTO or from the cached user whose id the DTO carries.
     */
    public List<VehicleTypeVo> ownerVehicleType(VehicleTypeFetchDTO dto) {
        // At least one of id or roleId must be present.
        Validator.validateTrue(StrUtil.isNotEmpty(dto.getId()) || StrUtil.isNotEmpty(dto.getRoleId()), "参数为空");
        String campusNo;
        String roleId;
        // An explicit roleId takes precedence over id; campusNo is set to an empty string, so the
        // campus test drops out and only types with no campus match.
        if (StrUtil.isNotEmpty(dto.getRoleId())) {
            campusNo = "";
            roleId = dto.getRoleId();
        } else {
            RedisUser redisUser = redisDataService.getUser(dto.getId());
            Validator.validateNotNull(redisUser, "系统中未获取到用户信息");
            roleId = redisUser.getRoleId();
            campusNo = redisUser.getCampusNo();
        }
        List<VehicleTypeVo> parentType = baseMapper.list(new QueryWrapper<VehicleType>()
                .eq("is_deleted", 0)
                .isNull("parent_id")
                .orderByAsc("sort")
                .and(query -> query
                        .isNull("campus_no")
                        .or()
                        .eq("campus_no", "")
                        .or()
                        .eq(StrUtil.isNotBlank(campusNo), "campus_no", campusNo)
                )
        );

        if (CollUtil.isEmpty(parentType)) {
            return parentType;
        }

        List<VehicleTypeVo> remove = new ArrayList<>();
        for (VehicleTypeVo vehicleTypeVo : parentType) {
            List<VehicleType> list = this.list(new QueryWrapper<VehicleType>()
                    .eq("is_deleted", 0)
                    .eq("parent_id", vehicleTypeVo.getId())
                    .orderByAsc("sort")
                    .and(query -> query
                            .isNull("campus_no")
                            .or()
                            .eq("campus_no", "")
                            .or()
                            .eq(StrUtil.isNotBlank(campusNo), "campus_no", campusNo)
                    )
            );
            // The lookup goes by the resolved roleId, which in the user-id branch is the cached
            // user's role rather than a token role.
            VehicleLimit limit = vehicleLimitService.getOne(Wrappers.lambdaQuery(VehicleLimit.class)
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(VehicleLimit::getVehicleTypeId, vehicleTypeVo.getId())
                    .eq(VehicleLimit::getRoleId, roleId));
            if (CollUtil.isEmpty(list) && ObjUtil.isNotEmpty(limit)) {
                continue;
            } else if (CollUtil.isEmpty(list) && ObjUtil.isEmpty(limit)) {
                remove.add(vehicleTypeVo);
            } else if (CollUtil.isNotEmpty(list)) {
                List<VehicleType> removeList = new ArrayList<>();
                for (VehicleType vehicleType : list) {
                    VehicleLimit vehicleLimit = vehicleLimitService.getOne(Wrappers.lambdaQuery(VehicleLimit.class)
                            .eq(DaoBase::getIsDeleted, 0)
                            .eq(VehicleLimit::getVehicleTypeId, vehicleType.getId())
                            .eq(VehicleLimit::getRoleId, roleId));
                    if (vehicleLimit == null) {
                        removeList.add(vehicleType);
                    }
                }
                list.removeAll(removeList);
                if (list.isEmpty()) {
                    remove.add(vehicleTypeVo);
                } else {
                    vehicleTypeVo.setList(list);
                }
            }
        }
        parentType.removeAll(remove);
        return parentType;
    }


    /**
     * Only live children count as blocking, so a type whose children are all soft-deleted can be
     * deleted.
     */
    public void del(String id) {
        List<VehicleType> nextType = this.list(Wrappers.lambdaQuery(VehicleType.class)
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(VehicleType::getParentId, id));
        if (CollUtil.isNotEmpty(nextType)) {
            throw new ApiException("当前类型存在下级类型,请先删除下次类型");
        }

        // The update changes nothing, without error, when no row has this id.
        this.update(Wrappers.lambdaUpdate(VehicleType.class)
                .eq(DaoBase::getId, id)
                .set(DaoBase::getIsDeleted, 1)
        );
    }

    /**
     * 查询全部车辆类型
     */
    public List<VehicleTypeVo> vehicleTypeList(String isTemporary) {
        // Lists every live type with no campus or role filtering, and the same is_temporary
        // argument is handed to eqNotEmpty for both parents and children.
        List<VehicleTypeVo> parentType = baseMapper.list(new TQueryWrapper<VehicleType>()
                .eqNotEmpty("is_temporary", isTemporary)
                .eq("is_deleted", 0)
                .isNull("parent_id")
                .orderByAsc("sort")
        );
        if (!CollUtil.isEmpty(parentType)) {
            for (VehicleTypeVo vehicleTypeVo : parentType) {
                List<VehicleType> list = this.list(new TQueryWrapper<VehicleType>().
                        eqNotEmpty("is_temporary", isTemporary)
                        .eq("is_deleted", 0)
                        .eq("parent_id", vehicleTypeVo.getId())
                        .orderByAsc("sort")
                );
                // The list is set even when no children exist, unlike in ownerVehicleType, where a
                // childless parent's list is never assigned.
                vehicleTypeVo.setList(list);
            }
        }
        return parentType;
    }
}
