/*
 * Manages Jgl vehicle records: lists a department's vehicle users, pages Jgl records along with
 * their latest review state, creates or updates a Jgl record with a pending review, and
 * soft-deletes records. A VehicleJgl row is paired with VehicleChange rows of type "jgl", linked
 * by vehicle id and car number. edit, del and jglDelete each change both tables inside one
 * transaction, and jglDelete also clears the vehicle's Jgl tags. Deletion here only sets
 * is_deleted to 1.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.vehicle.mapper.VehicleJglMapper;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleChange;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleJgl;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleUser;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleJglAddDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleJglPageVo;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VehicleJglService extends ServiceImpl<VehicleJglMapper, VehicleJgl> {
    @Resource
    private VehicleChangeService vehicleChangeService;

    @Resource
    private VehicleUserService vehicleUserService;

    @Resource
    private RedisDataService redisDataService;

    @Resource
    VehicleTagRxService vehicleJglRxService;

    /**
     * Returns one page of non-deleted vehicle users in the caller's department, and only the
     * records, not the total. If the user is missing from the Redis cache or has no department
     * number, an empty list comes back instead of an error.
     */
    public List<VehicleUser> vehicleUserList(PageDTO dto, String userId) {
        RedisUser redisUser = redisDataService.getUser(userId);
        if (redisUser == null || StrUtil.isEmpty(redisUser.getDepartmentNo())) {
            return new ArrayList<>();
        }
        QueryWrapper<VehicleUser> wrapper = new QueryWrapper<VehicleUser>().eq("department_no", redisUser.getDepartmentNo()).eq("is_deleted",0);
        dto.likeColumns(wrapper, "department_name", "name", "phone");
        Page<VehicleUser> pageObj = vehicleUserService.getBaseMapper().selectPage(dto.pageObj(), wrapper);
        return pageObj.getRecords();
    }

    public Page<VehicleJglPageVo> vehicleJglPageVoList(PageDTO dto) {
        QueryWrapper<VehicleJgl> wrapper = new QueryWrapper<>();
        // These columns use the vj. prefix, which the mapper's pageList query must define as its
        // table alias.
        wrapper.eq("vj.is_deleted", 0);
        wrapper.orderByDesc("vj.create_time");
        dto.likeColumns(wrapper, "vj.name", "vj.no", "vj.department_no","vj.department_name");
        Page<VehicleJglPageVo> pageObj = this.getBaseMapper().pageList(dto.pageObj(), wrapper);

        if(CollUtil.isNotEmpty(pageObj.getRecords())) {
            for(VehicleJglPageVo obj: pageObj.getRecords()){
                // Runs one extra query per row to fetch the newest non-deleted change for the car
                // by create_time. Rows with no change keep the values pageList returned.
                VehicleChange one = vehicleChangeService.getOne(new QueryWrapper<VehicleChange>().eq("is_deleted", 0).eq("car_no", obj.getCarNo()).orderByDesc("create_time").last("limit 1"));
                if(one != null){
                    obj.setRemark(one.getReason());
                    obj.setStatus(one.getStatus());
                    obj.setExamineRemark(one.getExamineRemark());
                }
            }
        }
        return pageObj;
    }

    @Transactional
    public void edit(VehicleJglAddDTO dto) {
        // Only an approved ("succeed") vehicle user can get a Jgl record. getOne throws if more
        // than one active row matches the car number.
        VehicleUser vehicleUser = vehicleUserService.getOne(new QueryWrapper<VehicleUser>().
                eq("car_no",dto.getCarNo()).eq("status","succeed").eq("is_deleted",0));
        if (vehicleUser == null) {
            throw new ApiException("未查询到车辆！");
        }
        // The copy carries the vehicle user's id, so a repeat edit makes saveOrUpdate update the
        // same Jgl row instead of adding another.
        VehicleJgl vehicleJgl = BeanUtil.copyProperties(vehicleUser, VehicleJgl.class);
        vehicleJgl.setRemark(dto.getRemark());
        this.saveOrUpdate(vehicleJgl);
        //创建车辆记录表的待审核记录
        VehicleChange vehicleChange = new VehicleChange();
        vehicleChange.setVehicleId(vehicleUser.getId());
        // Each edit adds a new pending review, and the page list shows the newest one.
        vehicleChange.setStatus("wait");
        vehicleChange.setType("jgl");
        vehicleChange.setUseStatus(1);
        vehicleChange.setCarNo(vehicleUser.getCarNo());
        vehicleChange.setReason(dto.getRemark());
        vehicleChangeService.save(vehicleChange);
    }

    @Transactional
    public void del(IdDTO dto) {
        VehicleJgl oneJgl = this.getById(dto.getId());
        Validator.validateNotEmpty(oneJgl, "未查询到数据！");

        // The owning vehicle user must be found exactly once by user id and car number. is_deleted
        // is not filtered here, so soft-deleted rows count too, and zero or several matches abort
        // with the same message.
        List<VehicleUser> vulist = vehicleUserService.list(Wrappers.lambdaQuery(VehicleUser.class)
                .eq(VehicleUser::getUserId, oneJgl.getUserId())
                .eq(VehicleUser::getCarNo, oneJgl.getCarNo())
        );
        Validator.validateFalse(vulist.isEmpty(),"数据异常，请联系管理员处理");
        Validator.validateFalse(vulist.size()>1,"数据异常，请联系管理员处理");

        VehicleUser oneVU = vulist.get(0);
        Validator.validateNotEmpty(oneVU, "未查询到数据！");

        // Exactly one active jgl change must likewise exist for that vehicle.
        List<VehicleChange> vcList = vehicleChangeService.list(Wrappers.lambdaQuery(VehicleChange.class)
                .eq(VehicleChange::getVehicleId,oneVU.getId())
                .eq(VehicleChange::getCarNo,oneVU.getCarNo())
                .eq(VehicleChange::getType,"jgl")
                .eq(DaoBase::getIsDeleted,0)
        );
        Validator.validateFalse(vcList.isEmpty(),"数据异常，请联系管理员处理");
        Validator.validateFalse(vcList.size()>1,"数据异常，请联系管理员处理");

        VehicleChange oneVC = vcList.get(0);
        Validator.validateNotEmpty(oneVC, "未查询到数据！");
        // An approved review blocks deletion. All checks run before any write, so a failed check
        // leaves every table untouched.
        Validator.validateNotEqual(oneVC.getStatus(),"succeed","审核通过的车辆无法删除！");

        this.update(Wrappers.lambdaUpdate(VehicleJgl.class)
                .eq(DaoBase::getId,dto.getId())
                .set(DaoBase::getIsDeleted,1)
        );
        vehicleChangeService.update(Wrappers.lambdaUpdate(VehicleChange.class)
                .eq(DaoBase::getId,oneVC.getId())
                .set(DaoBase::getIsDeleted,1)
        );
    }

    /**
     * Works from a change-record id, not a Jgl id. It marks the review deleted, removes the
     * vehicle's Jgl tags, then soft-deletes the Jgl rows with the same car number. rollbackFor =
     * Exception makes checked exceptions undo all three as well.
     */
    @Transactional(rollbackFor = Exception.class)
    public void jglDelete(String id){
        //获取变更审核
        VehicleChange vc = vehicleChangeService.getById(id);
        Validator.validateNotNull(vc,"车辆变更记录不存在");
        Validator.validateEqual(vc.getType(),"jgl","只能删除教工路车辆审核");
        String vehicleId = vc.getVehicleId();
        Validator.validateNotNull(vehicleId,"车辆id不存在");

        vc.setIsDeleted(1);
        vehicleChangeService.updateById(vc);

        vehicleJglRxService.deletedJglTagByVehicleId(vehicleId);

        // Unlike del, no approval-status check is made, so an approved review can be removed this
        // way.
        this.update(new UpdateWrapper<VehicleJgl>().lambda()
                .eq(VehicleJgl::getCarNo,vc.getCarNo())
                .set(DaoBase::getIsDeleted,1));
    }

}
