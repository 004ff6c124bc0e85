/*
 * Handles parking-coupon applications: a driver submits one, it is stored as waiting for review,
 * and drivers and back-office staff list applications with department and coupon names filled in.
 * Staff then approve or reject applications in batches. Approval writes a plate coupon for each
 * application and then deducts the approved count from the department's coupon orders, oldest
 * first, within one transaction. Each listing resolves the department through
 * VcDepartmentMapper.selectOrgan and the coupon through VcCouponMapper.selectById, once per
 * record.
 */
package com.velvavia.zaxy.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.VcCouponMapper;
import com.velvavia.zaxy.mapper.VcCouponVisitorMapper;
import com.velvavia.zaxy.mapper.VcDepartmentMapper;
import com.velvavia.zaxy.mapper.VcDepartmentOrderMapper;
import com.velvavia.zaxy.mapper.VcPlateCouponMapper;
import com.velvavia.zaxy.mapper.VpMonthlyRecordMapper;
import com.velvavia.zaxy.pojos.dao.Organ;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcCouponVisitor;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.pojos.dto.CouponVisitorDto;
import com.velvavia.zaxy.pojos.dto.VcCouponVisitorVo;
import com.velvavia.zaxy.pojos.dto.VisitorAuditDto;
import com.velvavia.zaxy.pojos.dto.VisitorValidDto;
import com.velvavia.zaxy.pojos.vo.VehicleGdcInfoVO;
import com.velvavia.zaxy.service.VcCouponVisitorService;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VcCouponVisitorServiceImpl extends ServiceImpl<VcCouponVisitorMapper, VcCouponVisitor> implements VcCouponVisitorService {
    @Resource
    private VcCouponVisitorMapper vcCouponVisitorMapper;

    @Resource
    private VcDepartmentMapper vcDepartmentMapper;

    @Resource
    private VcCouponMapper vcCouponMapper;

    @Resource
    private VcPlateCouponMapper vcPlateCouponMapper;

    @Resource
    private VcDepartmentOrderMapper vcDepartmentOrderMapper;

    /**
     * Used only to tell whether a plate is a fixed vehicle, which may not apply for coupons.
     */
    @Resource
    VpMonthlyRecordMapper vpMonthlyRecordMapper;

    @Resource
    GlobalConfig globalConfig;


    /**
     * C端申请优惠卷
     *
     * @param couponVisitorDto
     * @return
     */
    @Override
    public boolean applyCouponVisitor(CouponVisitorDto couponVisitorDto) {
        // A plate for which getGdcInfo returns a non-empty record counts as a fixed vehicle and is
        // refused before anything is stored.
        VehicleGdcInfoVO gdcInfo = vpMonthlyRecordMapper.getGdcInfo(couponVisitorDto.getCarNo());
        if (ObjectUtil.isNotEmpty(gdcInfo)) {
            throw new ApiException("固定车无法申请优惠卷");
        }
        // Fields are copied by name from the DTO. The status is then forced to waitJudge, so every
        // new application enters review whatever status the caller sent.
        VcCouponVisitor vcCouponVisitor = BeanUtil.copyProperties(couponVisitorDto, VcCouponVisitor.class);
        vcCouponVisitor.setStatus("waitJudge");
        // Returns true only when the insert affected at least one row.
        return this.vcCouponVisitorMapper.insert(vcCouponVisitor) > 0;
    }


    /**
     * 根据手机号或者车牌号获取优惠券申请信息列表
     *
     * @param phone   手机号
     * @param carNo   车牌号
     * @return 优惠券申请信息列表
     */
    @Override
    public List<VcCouponVisitorVo> getCouponVisitorList(String phone, String carNo) {
        // At least one of phone or plate must be non-blank. When both are given they are joined
        // with AND, so a record must match both.
        if (StrUtil.isBlank(phone) && StrUtil.isBlank(carNo)) {
            throw new ApiException("手机号或者车牌号不能为空!");
        }
        LambdaQueryWrapper<VcCouponVisitor> lambdaQueryWrapper = new LambdaQueryWrapper<>();

        if (StrUtil.isNotBlank(phone)) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getPhone, phone);
        }
        if (StrUtil.isNotBlank(carNo)) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getCarNo, carNo);
        }
        // Logically deleted rows (isDeleted other than 0) are left out.
        lambdaQueryWrapper.eq(VcCouponVisitor::getIsDeleted, 0);
        List<VcCouponVisitor> couponVisitors = this.vcCouponVisitorMapper.selectList(lambdaQueryWrapper);
        List<VcCouponVisitorVo> list = new ArrayList<>();
        for (VcCouponVisitor couponVisitor : couponVisitors) {
            VcCouponVisitorVo vcCouponVisitorVo = BeanUtil.copyProperties(couponVisitor, VcCouponVisitorVo.class);
            String departmentId = vcCouponVisitorVo.getDepartmentId();
            // Names are resolved per record at a cost of two extra queries each. A missing
            // department or coupon leaves that name unset instead of failing the whole list.
            Organ organ = vcDepartmentMapper.selectOrgan(departmentId);
            if (organ != null) {
                vcCouponVisitorVo.setDepartmentName(organ.getDepartmentName());
            }
            // The couponIds value is looked up as a single coupon id.
            VcCoupon vcCoupon = vcCouponMapper.selectById(couponVisitor.getCouponIds());
            if (ObjectUtil.isNotEmpty(vcCoupon)) {
                vcCouponVisitorVo.setCouponName(vcCoupon.getName());
            }
            list.add(vcCouponVisitorVo);
        }
        return list;
    }

    /**
     * B端获取优惠券申请列表和根据条件查询列表
     *
     * @param visitorValidDto
     * @param RoleId
     * @return
     */
    @Override
    public Page<VcCouponVisitorVo> getCouponVisitorList(VisitorValidDto visitorValidDto, String RoleId) {
        // Starts from the project wrapper's likeColumns over plate, phone, real name and
        // department id, then narrows the query with an exact match for each non-blank DTO field.
        LambdaQueryWrapper<VcCouponVisitor> lambdaQueryWrapper = new TLambdaQueryWrapper<VcCouponVisitor>()
                .likeColumns(visitorValidDto, VcCouponVisitor::getCarNo, VcCouponVisitor::getPhone, VcCouponVisitor::getRealName, VcCouponVisitor::getDepartmentId);
        if (StrUtil.isNotBlank(visitorValidDto.getPhone())) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getPhone, visitorValidDto.getPhone());
        }
        if (StrUtil.isNotBlank(visitorValidDto.getCarNo())) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getCarNo, visitorValidDto.getCarNo());
        }
        if (StrUtil.isNotBlank(visitorValidDto.getRealName())) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getRealName, visitorValidDto.getRealName());
        }
        if (StrUtil.isNotBlank(visitorValidDto.getStatus())) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getStatus, visitorValidDto.getStatus());
        }
        if (StrUtil.isNotBlank(visitorValidDto.getExamineRemark())) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getExamineRemark, visitorValidDto.getExamineRemark());
        }
        if (StrUtil.isNotBlank(visitorValidDto.getCouponIds())) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getCouponIds, visitorValidDto.getCouponIds());
        }
        if (StrUtil.isNotBlank(visitorValidDto.getReason())) {
            lambdaQueryWrapper.eq(VcCouponVisitor::getReason, visitorValidDto.getReason());
        }
        // The department restriction applies only when department ids are supplied and the role is
        // not chaoguan. For chaoguan the filter is skipped and every department's applications are
        // returned.
        if (CollUtil.isNotEmpty(visitorValidDto.getDepartmentId()) && !RoleId.equals("chaoguan")) {
            lambdaQueryWrapper.in(VcCouponVisitor::getDepartmentId, visitorValidDto.getDepartmentId());
        }
        lambdaQueryWrapper.orderByDesc(VcCouponVisitor::getCreateTime);
        // Paging comes from the DTO and the newest applications come first.
        Page<VcCouponVisitor> couponVisitorPage = this.vcCouponVisitorMapper.selectPage(visitorValidDto.pageObj(), lambdaQueryWrapper);
        List<VcCouponVisitorVo> list = new ArrayList<>();
        for (VcCouponVisitor record : couponVisitorPage.getRecords()) {
            VcCouponVisitorVo vcCouponVisitorVo = BeanUtil.copyProperties(record, VcCouponVisitorVo.class);
            String departmentId = record.getDepartmentId();
            Organ organ = vcDepartmentMapper.selectOrgan(departmentId);
            if (organ != null) {
                vcCouponVisitorVo.setDepartmentName(organ.getDepartmentName());
            }
            VcCoupon vcCoupon = vcCouponMapper.selectById(record.getCouponIds());
            if (ObjectUtil.isNotNull(vcCoupon)) {
                vcCouponVisitorVo.setCouponName(vcCoupon.getName());
            }
            list.add(vcCouponVisitorVo);
        }
        // The VO page copies current, size and total from the entity page, so the paging metadata
        // matches the query and only the records are swapped.
        Page<VcCouponVisitorVo> voPage = new Page<>(couponVisitorPage.getCurrent(), couponVisitorPage.getSize(), couponVisitorPage.getTotal());
        voPage.setRecords(list);
        return voPage;
    }


    /**
     * B端批量操作审核
     *
     * @param visitorAuditDto
     * @param tokenBean
     * @return
     */
    @Override
    @Transactional
    public Integer batchAudit(VisitorAuditDto visitorAuditDto, TokenBean tokenBean) {

        // ids is a comma-separated string. Ids that match no row are simply absent from
        // couponVisitors.
        List<String> list = Arrays.asList(visitorAuditDto.getIds().split(","));
        List<VcCouponVisitor> couponVisitors = vcCouponVisitorMapper.selectBatchIds(list);

        int count = 0;
        for (VcCouponVisitor couponVisitor : couponVisitors) {
            // Every fetched application gets the same status, coupon id and remark. count sums the
            // affected rows and is what the method returns.
            couponVisitor.setStatus(visitorAuditDto.getStatus());
            couponVisitor.setCouponIds(visitorAuditDto.getCouponId());
            couponVisitor.setExamineRemark(visitorAuditDto.getExamineRemark());
            count += this.vcCouponVisitorMapper.updateById(couponVisitor);

            // Only a status of exactly success issues plate coupons. Any other status only updates
            // the application.
            if (visitorAuditDto.getStatus().equals("success")) {
                VcPlateCoupon vcPlateCoupon = new VcPlateCoupon();
                // The token's id and extra identify both the owner and the operator of the issued
                // coupon.
                vcPlateCoupon.setUserId(tokenBean.getId());
                vcPlateCoupon.setUserName(tokenBean.getExtra());
                Organ organ = vcDepartmentMapper.selectOrgan(couponVisitor.getDepartmentId());
                if (ObjectUtil.isNotNull(organ)) {
                    vcPlateCoupon.setDepartmentName(organ.getDepartmentName());
                    vcPlateCoupon.setDepartmentNo(organ.getDepartmentNo());
                }
                vcPlateCoupon.setPlateNo(couponVisitor.getCarNo());
                vcPlateCoupon.setSource("department");
                // The coupon is read by the id just copied from the DTO. If it does not exist, no
                // plate coupon is inserted, but the application update above still stands.
                VcCoupon vcCoupon = vcCouponMapper.selectById(couponVisitor.getCouponIds());
                if (ObjectUtil.isNotNull(vcCoupon)) {
                    vcPlateCoupon.setCouponId(vcCoupon.getId());
                    vcPlateCoupon.setCouponName(vcCoupon.getName());
                    // Stores the coupon's reduce range, type and value joined by underscores in
                    // that order.
                    vcPlateCoupon.setCouponContent(vcCoupon.getReduceRange() + "_" + vcCoupon.getReduceType() + "_" + vcCoupon.getReduceVal());
                    vcPlateCoupon.setCouponPark(vcCoupon.getSuitPark());
                    vcPlateCoupon.setCouponParkName(vcCoupon.getParkName());
                    vcPlateCoupon.setCouponVehicleTypeId(vcCoupon.getVehicleTypeId());
                    vcPlateCoupon.setCouponVehicleTypeName(vcCoupon.getVehicleTypeName());
                    vcPlateCoupon.setPeriodTime(vcCoupon.getPeriodTime());
                    vcPlateCoupon.setStatus("wait");
                    // The expiry is now plus expireDay days in the system time zone. For example,
                    // an approval at 10:00 with expireDay 7 expires at 10:00 seven days later.
                    LocalDateTime localDateTime = DateUtil.toLocalDateTime(new Date());
                    LocalDateTime dateTime = localDateTime.plusDays(vcCoupon.getExpireDay());
                    Date instant = Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
                    vcPlateCoupon.setExpiredTime(instant);
                    vcPlateCoupon.setRemark(visitorAuditDto.getExamineRemark());
                    vcPlateCoupon.setStartTime(DateUtil.date());
                    vcPlateCoupon.setOperateUserId(tokenBean.getId());
                    vcPlateCoupon.setOperateUserName(tokenBean.getExtra());
                    this.vcPlateCouponMapper.insert(vcPlateCoupon);

                }
            }
        }
        // num is the number of ids in the request, not the number of rows updated, and it is the
        // amount deducted from the department orders.
        Integer num = list.size();
        // The orders are chosen by the DTO's departmentNo and couponId, so the whole batch draws
        // from a single department's orders for one coupon.
        if (visitorAuditDto.getStatus().equals("success")) {
            //获取当前优惠券的剩余数量，且根据创建时间正序排列
            List<VcDepartmentOrder> vcDepartmentOrder = vcDepartmentOrderMapper.selectList(new TLambdaQueryWrapper<VcDepartmentOrder>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(VcDepartmentOrder::getDepartmentNo, visitorAuditDto.getDepartmentNo())
                    .eq(VcDepartmentOrder::getCouponId, visitorAuditDto.getCouponId())
                    .orderByAsc(DaoBase::getCreateTime)
            );
            // Approving with no matching order aborts the call with an exception.
            if (CollUtil.isEmpty(vcDepartmentOrder)) {
                throw new ApiException("这个部门的选择的优惠卷没有订单");
            }
            // i is the 1-based position of the current order and is used to recognise the last
            // one.
            Integer i = 1;
            for (VcDepartmentOrder vdo : vcDepartmentOrder) {
                //判断计算订单剩余数量-修改数量是否满足
                if (vdo.getCountRemain() - num < 0 && i == vcDepartmentOrder.size()) {
                    throw new ApiException("这个部门的选择的优惠卷数量不够");
                }
                // Orders with 0 remaining are skipped. An order that can cover what is still owed
                // is reduced and the loop stops. Otherwise the order is drained to 0 and the rest
                // carries to the next order. Example: num 3 with orders holding 2 then 5 leaves 0
                // and 4. With orders holding 2 then 0, the last order fails 0 - 1 < 0 and throws.
                if (vdo.getCountRemain() != 0 && vdo.getCountRemain() != null) {
                    if (vdo.getCountRemain() >= num) {
                        vdo.setCountRemain(vdo.getCountRemain() - num);
                        vcDepartmentOrderMapper.updateById(vdo);
                        break;
                    } else {
                        num = num - vdo.getCountRemain();
                        if (num < 0) {
                            vdo.setCountRemain(vdo.getCountRemain() - num);
                            vcDepartmentOrderMapper.updateById(vdo);
                            break;
                        } else {
                            vdo.setCountRemain(0);
                            vcDepartmentOrderMapper.updateById(vdo);
                        }
                    }
                }
                i++;
            }
        }
        return count;
    }
}
