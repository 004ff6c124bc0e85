/*
 * Manages monthly parking subscription records, which move through the status strings waitJudge,
 * waitPay, success and void. Drivers apply through applyMonths and staff create requests through
 * edit; both store waitJudge records that examine later approves or rejects. When examine approves
 * one, it either fixes the record's expiry or folds its months into an existing success record,
 * then notifies the user through Redis and ApiConfig. addMonthlyRecord records a staff payment or
 * renewal: it creates or updates the record, caps its end at the vehicle's expiry, and writes a
 * VehicleOperation log and a VpOrder. monthlyRecordPage lists records with prices, discounts,
 * phone and live orders, and getRemainMonth counts the months a vehicle can still buy.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.ApiConfig;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.enums.OrderStatusEnum;
import com.velvavia.zaxy.enums.PayTypeEnum;
import com.velvavia.zaxy.mapper.VpMonthlyMenuMapper;
import com.velvavia.zaxy.mapper.VpMonthlyRecordMapper;
import com.velvavia.zaxy.mapper.VpOrderMapper;
import com.velvavia.zaxy.mapper.VpRefundMapper;
import com.velvavia.zaxy.pojos.dao.VehicleOperation;
import com.velvavia.zaxy.pojos.dao.VehicleUser;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VpMonthlyMenu;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.dao.VpRefund;
import com.velvavia.zaxy.pojos.dto.ApplyMonthDto;
import com.velvavia.zaxy.pojos.dto.MonthlyRecordDto;
import com.velvavia.zaxy.pojos.dto.MonthlyRecordExamineDTO;
import com.velvavia.zaxy.pojos.dto.VehicleMonthlyDTO;
import com.velvavia.zaxy.pojos.dto.ZkRuleJson;
import com.velvavia.zaxy.pojos.vo.VehicleGdcInfoVO;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyMenuVO;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyRecordVo;
import com.velvavia.zaxy.utils.IdsUtils;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 包月记录表  服务类
 * </p>
 */
@Service
public class VpMonthlyRecordService extends TsServiceBase<VpMonthlyRecordMapper, VpMonthlyRecord> {

    /**
     * Loads VpMonthlyMenu rows by id; its static calculateMonthsBetween also supplies the month
     * counts used in edit.
     */
    @Resource
    VpMonthlyService vpMonthlyService;

    /**
     * Used for the grouped menu lookup while paging and for the plain menu lookup in
     * addMonthlyRecord.
     */
    @Resource
    VpMonthlyMenuMapper vpMonthlyMenuMapper;

    /**
     * Read when listing a record's completed orders, and written once per addMonthlyRecord call
     * that reaches an order insert.
     */
    @Resource
    private VpOrderMapper vpOrderMapper;

    /**
     * Refunds are matched to an order by both trade numbers, to drop fully refunded orders from
     * the page.
     */
    @Resource
    private VpRefundMapper vpRefundMapper;

    /**
     * Same mapper type as the base service; used directly for the custom queries getGdcInfo,
     * selectUserByUserId and monthlyRecordPage, and for inserts.
     */
    @Resource
    private VpMonthlyRecordMapper vpMonthlyRecordMapper;

    /**
     * Resolves each id in a menu's comma-separated parkIds to check whether the park is public
     * (isPublic 1).
     */
    @Resource
    private VfParkService vfParkService;

    /**
     * Stores one VehicleOperation audit row per recharge path in addMonthlyRecord.
     */
    @Resource
    VehicleOperationService vehicleOperationService;

    /**
     * Sends the user message after a review in examine.
     */
    @Resource
    ApiConfig apiConfig;

    /**
     * Supplies the RedisUser that examine notifies.
     */
    @Resource
    RedisDataService redisDataService;

    /**
     * Runs the custom paged query and then decorates each row with several more queries per
     * record: the menu, discount rules, phone, orders and one refund lookup per order. The first
     * loop fills the fields and the second re-sorts the orders. The records are changed in place
     * and set back on the same page.
     */
    public Page<MonthlyRecordVo> monthlyRecordPage(PageDTO dto, QueryWrapper<VpMonthlyRecord> queryWrapper) {
        Page<MonthlyRecordVo> monthlyRecordVoPage = this.getBaseMapper().monthlyRecordPage(dto.pageObj(), queryWrapper);
        final List<MonthlyRecordVo> records = monthlyRecordVoPage.getRecords();
        if (CollUtil.isEmpty(records)) {
            return monthlyRecordVoPage;
        }
        for (MonthlyRecordVo record : records) {
            PageDTO pageDTO = new PageDTO();
            pageDTO.setPageNum(1L);
            // A negative page size turns off the row limit in MyBatis-Plus paging, so the menu
            // query is not cut to a page.
            pageDTO.setPageSize(-1L);
            // Filters to this record's menu and groups by vmm.id, so the joined park rows collapse
            // to one row per menu; only the first row is used.
            Page<MonthlyMenuVO> monthlyMenuVOPage = vpMonthlyMenuMapper.selectByParkList(pageDTO.pageObj(),(QueryWrapper) ((QueryWrapper) new QueryWrapper().eq("vmm.id",record.getMonthlyMenuId())).groupBy("vmm.id"));
            // A record whose menu is missing keeps no price, phone or order list, and its vpOrder
            // stays null, which the sorting loop skips.
            if(CollUtil.isEmpty(monthlyMenuVOPage.getRecords())){
                continue;
            }
            MonthlyMenuVO monthlyMenuVO = monthlyMenuVOPage.getRecords().get(0);
            record.setMonthPrice(monthlyMenuVO.getPrice());
            record.setParkNames(monthlyMenuVO.getParkNames());
            // jg is the undiscounted total, for example a price of 100 for 3 months gives 300.
            record.setJg(monthlyMenuVO.getPrice().multiply(new BigDecimal(record.getMonth())));
            if (StrUtil.isNotEmpty(monthlyMenuVO.getRuleJson())) {
                // each rule applies to a "start~end" month range; its price is the discount in tenths
                List<ZkRuleJson> zkRuleJsons = JSONArray.parseArray(monthlyMenuVO.getRuleJson(), ZkRuleJson.class);
                // Each matching rule overwrites zkjg, so with overlapping ranges the last match in
                // the JSON wins. If no range matches, zkjg stays unset. A periodTime without "~"
                // or with non-numeric bounds throws here.
                for (ZkRuleJson zk : zkRuleJsons) {
                    String[] times = zk.getPeriodTime().split("~");
                    Integer start = Integer.valueOf(times[0]);
                    Integer end = Integer.valueOf(times[1]);
                    if (record.getMonth() >= start && record.getMonth() <= end) {
                        // Dividing by ten always terminates, so divide without a scale cannot
                        // throw. Example: a rule price of 8 gives 0.8, and 100 × 3 months × 0.8
                        // gives 240.00 after scaling.
                        BigDecimal divide = zk.getPrice().divide(new BigDecimal(10));
                        BigDecimal multiply = monthlyMenuVO.getPrice().multiply(new BigDecimal(record.getMonth())).multiply(divide);
                        record.setZkjg(multiply.setScale(2, RoundingMode.HALF_UP));
                    }
                }
            }
            // The phone is looked up by both user id and plate; without a match the phone stays
            // unset.
            VehicleUser vehicleUser = vpMonthlyRecordMapper.selectUserByUserId(record.getUserId(),record.getPlateNo());
            if(vehicleUser!= null)
                record.setPhone(vehicleUser.getPhone());

            // Only completed orders whose sourceId is this record's id are loaded, newest update
            // first.
            LambdaQueryWrapper<VpOrder> lambdaQueryWrapper = new LambdaQueryWrapper<>();
            lambdaQueryWrapper.eq(VpOrder::getSourceId, record.getId()).eq(VpOrder::getStatus, OrderStatusEnum.COMPLETED.getCode());
            lambdaQueryWrapper.orderByDesc(VpOrder::getUpdateTime);
            List<VpOrder> vpOrders = vpOrderMapper.selectList(lambdaQueryWrapper);
            List<VpOrder> listOrder = new ArrayList<>();
            for (VpOrder vpOrder : vpOrders) {
                LambdaQueryWrapper<VpRefund> lambdaQueryWrapper1 = new LambdaQueryWrapper<>();
                lambdaQueryWrapper1.eq(VpRefund::getTradeNo, vpOrder.getThirdOrderNo());
                lambdaQueryWrapper1.eq(VpRefund::getOutTradeNo, vpOrder.getOutTradeNo());
                // selectOne throws in MyBatis-Plus if more than one refund matches both trade
                // numbers.
                VpRefund refund = vpRefundMapper.selectOne(lambdaQueryWrapper1);
                // keep orders that are not refunded or only partly refunded
                if (refund == null || refund.getTotalAmount().compareTo(new BigDecimal(String.valueOf(vpOrder.getTotalAmount()))) < 0) {
                    listOrder.add(vpOrder);
                }
            }
            record.setVpOrder(listOrder);
        }

        // Re-sorts each kept order list oldest first by updateTime, the reverse of the query
        // order. A null updateTime would throw inside the comparator.
        for (MonthlyRecordVo record : records) {
            if (record.getVpOrder() == null) {
                continue;
            }
            List<VpOrder> sortedRecords = record.getVpOrder().stream()
                    .sorted(Comparator.comparing(DaoBase::getUpdateTime))
                    .collect(Collectors.toList());

            record.setVpOrder(sortedRecords);
        }

        // The list was mutated in place, so this puts back the same list object.
        monthlyRecordVoPage.setRecords(records);
        return monthlyRecordVoPage;
    }

    /**
     * Records a driver's application for a menu and returns the new record id. For each non-public
     * park in the menu, a given plate must be known to getGdcInfo. The latest success record for
     * the same plate and menu must expire within seven days or already be expired. The stored
     * record starts as waitJudge, with month and remainMonth both set to the requested months.
     */
    public String applyMonths(ApplyMonthDto applyMonthDto, TokenBean tokenBean) {
        VpMonthlyMenu monthlyMenu = vpMonthlyService.getById(applyMonthDto.getMenuId());
        if (monthlyMenu == null) {
            throw new ApiException("不存在该包月套餐");
        }
        // A park id with no row makes getIsPublic fail here with a NullPointerException.
        List<String> split = StrUtil.split(monthlyMenu.getParkIds(), ",");
        for(String id :split){
            VfPark byId = vfParkService.getById(id);
            // The same plate lookup repeats for every non-public park, and the first missing
            // result ends the call.
            if(byId.getIsPublic()!=1 && StrUtil.isNotEmpty(applyMonthDto.getCarNo())){
                VehicleGdcInfoVO gdcInfo = this.vpMonthlyRecordMapper.getGdcInfo(applyMonthDto.getCarNo());
                if(ObjectUtil.isNull(gdcInfo)){
                    throw new ApiException("车辆未在系统中");
                }
            }
        }
        // The raw LIMIT 1 after the descending createTime order makes getOne see only the newest
        // matching row.
        VpMonthlyRecord monthlyRecord = this.getOne(new TLambdaQueryWrapper<VpMonthlyRecord>()
                .eq(VpMonthlyRecord::getIsDeleted, 0)
                .eq(VpMonthlyRecord::getPlateNo, applyMonthDto.getCarNo())
                .eq(VpMonthlyRecord::getMonthlyMenuId, applyMonthDto.getMenuId())
                .eq(VpMonthlyRecord::getStatus, "success")
                .orderByDesc(VpMonthlyRecord::getCreateTime)
                .last("LIMIT 1"));
        if(ObjectUtil.isNotEmpty(monthlyRecord)){
            // betweenDay with reset true compares calendar days only and returns the absolute gap.
            // An expiry more than seven days in the future therefore blocks a new
            // application. Example: expiry in 5 days passes, expiry in 8 days is rejected.
            long day = DateUtil.betweenDay(DateUtil.date(), monthlyRecord.getCarExpiredTime(), true);
            // The after() test makes the sign count: an expiry more than seven days in the past
            // also gives day>7 but is allowed through.
            if(day>7 && monthlyRecord.getCarExpiredTime().after(DateUtil.date())){
                throw new ApiException(applyMonthDto.getCarNo()+"对"+monthlyMenu.getName()+"套餐已有包月记录且包月截止日期没有在七天以内");
            }
        }
        // Fields with matching names come from the DTO first; the setters below then override them
        // explicitly.
        VpMonthlyRecord vpMonthlyRecord = BeanUtil.copyProperties(applyMonthDto, VpMonthlyRecord.class);
        vpMonthlyRecord.setPlateNo(applyMonthDto.getCarNo());
        // Any exception from the setters or the insert is rethrown wrapped in a RuntimeException;
        // the ApiExceptions above are raised before this block and keep their type.
        try {
            vpMonthlyRecord.setUserId(tokenBean.getId());
            vpMonthlyRecord.setFiles(applyMonthDto.getFiles());
            vpMonthlyRecord.setUserName(tokenBean.getExtra());
            vpMonthlyRecord.setRemainMonth(applyMonthDto.getMonths());
            vpMonthlyRecord.setMonth(applyMonthDto.getMonths());
            vpMonthlyRecord.setMonthlyMenuName(monthlyMenu.getName());
            vpMonthlyRecord.setMonthlyMenuId(monthlyMenu.getId());
            vpMonthlyRecord.setReason(applyMonthDto.getReason());
            vpMonthlyRecord.setDriveLicenseUrl(applyMonthDto.getDriveLicenseUrl());
            vpMonthlyRecord.setCarLicenseUrl(applyMonthDto.getCarLicenseUrl());
            vpMonthlyRecord.setStatus("waitJudge");
            vpMonthlyRecordMapper.insert(vpMonthlyRecord);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Returns the id held by the record after the insert.
        return vpMonthlyRecord.getId();
    }

    /**
     * Creates a waitJudge request on staff's behalf from a vehicle id. The vehicle must exist,
     * have an expiry, and have at least one month left. The month count runs from now to that
     * expiry. Public parks need at least three months, and any success, waitPay or waitJudge
     * record for the plate and menu blocks it. carExpiredTime is fixed to the end of the vehicle's
     * expiry day.
     */
    public void edit(VehicleMonthlyDTO dto) {
        VehicleUser vehicleUser = this.getBaseMapper().getVehicleById(dto.getVehicleId());
        if (vehicleUser == null) {
            throw new ApiException("不存在该车辆");
        }
        if(ObjectUtil.isNull(vehicleUser.getExpireTime())){
            throw new ApiException("未查询到车辆有效期数据!");
        }
        // vehicleUser is already non-null here, so only the id check decides whether the one-month
        // rule runs.
        if (ObjectUtil.isNotEmpty(vehicleUser) && ObjectUtil.isNotEmpty(vehicleUser.getId())) {
            Date expireTime = vehicleUser.getExpireTime();
            // Example: now plus one month is compared with the expiry, so an expiry one day short
            // of a month away is rejected.
            DateTime dateTime = DateUtil.offsetMonth(DateUtil.date(), 1);
            if (dateTime.getTime() > expireTime.getTime()) {
                throw new ApiException("车辆有效期不足一个月");
            }
        }
        VpMonthlyRecord vpMonthlyRecord = BeanUtil.copyProperties(dto, VpMonthlyRecord.class);
        VpMonthlyMenu menu = vpMonthlyService.getById(vpMonthlyRecord.getMonthlyMenuId());
        if (menu == null) {
            throw new ApiException("不存在该包月套餐");
        }
        Date expireTime = vehicleUser.getExpireTime();
        // endOfDay gives 23:59:59.999; the format and parse round trip drops the milliseconds, so
        // an expiry at 10:00 becomes 23:59:59 of that day.
        Date expireDateWithEndTime = DateUtil.endOfDay(expireTime);
        String formattedDate = DateUtil.format(expireDateWithEndTime, "yyyy-MM-dd HH:mm:ss");
        DateTime endTime = cn.hutool.core.date.DateUtil.parse(formattedDate);

        List<String> split = StrUtil.split(menu.getParkIds(), ",");
        for(String id :split){
            VfPark byId = vfParkService.getById(id);
            if (ObjectUtil.isEmpty(byId)) {
                throw new ApiException(id + "停车场不存在");
            }
            // Public parks (isPublic 1) require at least three months. The value checked is the
            // month count computed from the vehicle expiry, as stored below.
            int applyMonth = VpMonthlyService.calculateMonthsBetween(DateUtil.now(), vehicleUser.getExpireTime());
            if(byId.getIsPublic()==1 && applyMonth<3){
                throw new ApiException(StrUtil.format("公共停车场包月套餐至少申请3个月,当前申请{}月",applyMonth));
            }
        }

        // Unlike applyMonths, this check also counts waitPay and waitJudge records, so any pending
        // request for the same plate and menu blocks a second one.
        VpMonthlyRecord record = this.getOne(new TLambdaQueryWrapper<VpMonthlyRecord>()
                .eq(VpMonthlyRecord::getIsDeleted, 0)
                .eq(VpMonthlyRecord::getPlateNo, vehicleUser.getCarNo())
                .eq(VpMonthlyRecord::getMonthlyMenuId, menu.getId())
                .and(q -> q.eq(VpMonthlyRecord::getStatus, "success")
                        .or()
                        .eq(VpMonthlyRecord::getStatus, "waitPay")
                        .or()
                        .eq(VpMonthlyRecord::getStatus, "waitJudge"))
                .orderByDesc(VpMonthlyRecord::getCreateTime)
                .last("LIMIT 1"));
        // hutool's validateNull throws a ValidateException carrying this message when a record was
        // found.
        Validator.validateNull(record, "车牌号对" + menu.getName() + "套餐已有包月记录");
        vpMonthlyRecord.setPlateNo(vehicleUser.getCarNo());
        vpMonthlyRecord.setUserId(vehicleUser.getUserId());
        vpMonthlyRecord.setUserName(vehicleUser.getName());
        vpMonthlyRecord.setFiles(dto.getFiles());
        vpMonthlyRecord.setStatus("waitJudge");
        // This is the same count the public-park check used; zero months means the expiry is too
        // near for a request.
        int month = VpMonthlyService.calculateMonthsBetween(DateUtil.now(), vehicleUser.getExpireTime());
        if (month == 0) {
            throw new ApiException("剩余有效期不允许提交包月,请先变更车辆有效期");
        }
        vpMonthlyRecord.setCarExpiredTime(endTime);
        vpMonthlyRecord.setMonth(month);
        vpMonthlyRecord.setRemainMonth(month);
        this.save(vpMonthlyRecord);
    }

    /**
     * Sets the reviewed status and remark. When the status is waitPay and the record has no
     * carExpiredTime, either the months are added to the plate's latest success record for that
     * menu and this record is soft-deleted, or this record gets an expiry of today's end plus its
     * months. The user is then sent MSG0042 for waitPay and MSG0043 for any other status.
     */
    public void examine(MonthlyRecordExamineDTO dto, TokenBean tokenBean) {
        // dto.getStatus() must be non-null, since equals is called on it twice.
        VpMonthlyRecord byId = this.getById(dto.getId());
        byId.setStatus(dto.getStatus());
        byId.setExamineRemark(dto.getExamineRemark());
        // Records made by edit always carry a carExpiredTime, so they never enter this branch.
        if (dto.getStatus().equals("waitPay") && ObjectUtil.isEmpty(byId.getCarExpiredTime())) {
            // Plate and menu for this lookup come from the DTO, not from the loaded record.
            VpMonthlyRecord success = this.getOne(new TLambdaQueryWrapper<VpMonthlyRecord>()
                    .eq(VpMonthlyRecord::getIsDeleted, 0)
                    .eq(VpMonthlyRecord::getPlateNo, dto.getPlateNo())
                    .eq(VpMonthlyRecord::getMonthlyMenuId, dto.getMonthlyMenuId())
                    .eq(VpMonthlyRecord::getStatus, "success")
                    .orderByDesc(VpMonthlyRecord::getCreateTime)
                    .last("LIMIT 1"));
            if (ObjectUtil.isNotEmpty(success)) {
                // The application is only marked deleted; its months are merged into the success
                // record instead.
                byId.setIsDeleted(1);
                Date dateTime = DateUtil.endOfDay(success.getCarExpiredTime());
                String format = DateUtil.format(dateTime, "yyyy-MM-dd HH:mm:ss");
                // Example: a success record expiring at 23:59:59 with a 3-month application moves
                // to the same time three months later.
                DateTime endTime = DateUtil.offsetMonth(DateUtil.parse(format), byId.getMonth());
                success.setCarExpiredTime(endTime);
                // The success record is saved here; the reviewed record is saved below with its
                // own changes.
                this.updateById(success);
            } else {
                Date dateWithEndOfDay = DateUtil.endOfDay(DateUtil.date());
                String formattedDate = DateUtil.format(dateWithEndOfDay, "yyyy-MM-dd HH:mm:ss");
                DateTime endTime = DateUtil.offsetMonth(DateUtil.parse(formattedDate), byId.getMonth());
                byId.setCarExpiredTime(endTime);
            }
        }
        this.updateById(byId);
        // Without a cached user no message is sent, but the status change is already saved.
        RedisUser user = redisDataService.getUser(byId.getUserId());
        if (ObjectUtil.isNotEmpty(user)) {
            if (dto.getStatus().equals("waitPay")) {
                apiConfig.ByMSG(user, "MSG0042", byId.getCreateTime(), byId.getPlateNo());
            } else {
                apiConfig.ByMSG(user, "MSG0043", byId.getCreateTime(), byId.getPlateNo());
            }
        }
    }

    /**
     * Records a staff payment or renewal and returns whether the order row was inserted. name is
     * stored as the operator on VehicleOperation; a non-empty type skips the one-month expiry
     * rule. The vehicle expiry and a start/end window are worked out first, then the newest
     * success, waitPay or void record for the plate and menu picks the branch: update it and add
     * an order, or create a record and its order.
     */
    public boolean addMonthlyRecord(MonthlyRecordDto monthlyRecordDto, String name,String type) {
        // With an empty plate this empty VO has no id, so the expiry steps are skipped and
        // carExpiredTime stays at the current time.
        VehicleGdcInfoVO vehicleUser = new VehicleGdcInfoVO();
        if(StrUtil.isNotEmpty(monthlyRecordDto.getPlateNo())){
            vehicleUser = vpMonthlyRecordMapper.getGdcInfo(monthlyRecordDto.getPlateNo());
            if(ObjectUtil.isNull(vehicleUser)){
                throw new ApiException("车辆未在系统中");
            }
        }
        DateTime carExpiredTime = new DateTime();
        if (ObjectUtil.isNotEmpty(vehicleUser) && ObjectUtil.isNotEmpty(vehicleUser.getId())) {
            Date expireTime = vehicleUser.getExpireTime();
            DateTime dateTime = DateUtil.offsetMonth(DateUtil.date(), 1);

            if(StrUtil.isEmpty(type) && dateTime.getTime() > expireTime.getTime()) {
                throw new ApiException("车辆有效期不足一个月");
            }
            // Same end-of-day rounding as in edit; this is the cap applied to new records below.
            Date expireDateWithEndTime = DateUtil.endOfDay(expireTime);
            String formattedDate = DateUtil.format(expireDateWithEndTime, "yyyy-MM-dd HH:mm:ss");
            carExpiredTime = DateUtil.parse(formattedDate);
        }
        Date startTime = new Date();
        Date endTime = new Date();
        // With both dates given, the window runs from the start of the first day to 23:59:59 of
        // the last. Otherwise it runs from today's start to today's end shifted by month months,
        // e.g. month "3" ends three months from tonight. An empty month throws
        // NumberFormatException in that branch.
        if (StrUtil.isNotEmpty(monthlyRecordDto.getStartTime()) && StrUtil.isNotEmpty(monthlyRecordDto.getEndTime())) {
            DateTime dateTime = DateUtil.beginOfDay(DateUtil.parse(monthlyRecordDto.getStartTime()));
            String format = DateUtil.format(dateTime, "yyyy-MM-dd HH:mm:ss");
            startTime = DateUtil.parse(format);

            Date dateWithEndOfDay = DateUtil.endOfDay(DateUtil.parse(monthlyRecordDto.getEndTime()));
            String formattedDate = DateUtil.format(dateWithEndOfDay, "yyyy-MM-dd HH:mm:ss");
            endTime = DateUtil.parse(formattedDate);
        } else {
            Date currentDate = DateUtil.date();
            DateTime dateTime = DateUtil.beginOfDay(currentDate);
            String format = DateUtil.format(dateTime, "yyyy-MM-dd HH:mm:ss");
            startTime = DateUtil.parse(format);

            Date dateWithEndOfDay = DateUtil.endOfDay(currentDate);
            String formattedDate = DateUtil.format(dateWithEndOfDay, "yyyy-MM-dd HH:mm:ss");
            endTime = DateUtil.offsetMonth(DateUtil.parse(formattedDate), Integer.valueOf(monthlyRecordDto.getMonth()));
        }
        VpMonthlyMenu vpMonthlyMenu = vpMonthlyMenuMapper.selectById(monthlyRecordDto.getMonthlyMenuId());
        // hutool's validateNotNull throws with this message when the menu is missing.
        Validator.validateNotNull(vpMonthlyMenu, "套餐未存在");
        // waitJudge records are not considered, so a pending application does not stop this path.
        VpMonthlyRecord one = this.getOne(new TLambdaQueryWrapper<VpMonthlyRecord>()
                .eq(VpMonthlyRecord::getIsDeleted, 0)
                .eq(VpMonthlyRecord::getPlateNo, monthlyRecordDto.getPlateNo())
                .eq(VpMonthlyRecord::getMonthlyMenuId, monthlyRecordDto.getMonthlyMenuId())
                .and(q -> q.eq(VpMonthlyRecord::getStatus, "success")
                        .or()
                        .eq(VpMonthlyRecord::getStatus, "waitPay")
                        .or()
                        .eq(VpMonthlyRecord::getStatus, "void"))
                .orderByDesc(VpMonthlyRecord::getCreateTime)
                .last("LIMIT 1"));
        // This is the DTO's own type field, not the type parameter; when it is set, any existing
        // non-void record forces a renewal instead.
        if (ObjectUtil.isNotEmpty(monthlyRecordDto.getType()) && ObjectUtil.isNotEmpty(one) && !one.getStatus().equals("void")) {
            throw new ApiException(monthlyRecordDto.getPlateNo() + "对" + vpMonthlyMenu.getName() + "已有包月记录,请进行续费操作");
        }
        if (ObjectUtil.isNotEmpty(one)) {
            if (one.getStatus().equals("waitPay")) {

                // Without a phone, a payment must cover the record's full months. Example: a
                // record of 6 months with 3 requested is rejected.
                if(StrUtil.isEmpty(monthlyRecordDto.getPhone()) && one.getMonth() > Integer.valueOf(monthlyRecordDto.getMonth())){
                    throw new ApiException("公共停车的包月记录需要一次付清"+one.getMonth()+"个月");
                }
                // A price turns the waitPay record into success: the start becomes the window
                // start, and the end is the window end or the old end plus month months. The end
                // is capped at carExpiredTime, and a log row with zero prior money is written.
                if (ObjectUtil.isNotEmpty(monthlyRecordDto.getPrice())) {
                    VehicleOperation vehicleOperation = new VehicleOperation();
                    BigDecimal price = new BigDecimal(monthlyRecordDto.getPrice());
                    one.setPrice(price);
                    vehicleOperation.setBeforeStartTime(DateUtil.date());
                    vehicleOperation.setBeforeEndTime(DateUtil.date());
                    vehicleOperation.setBeforeMoney(BigDecimal.ZERO);
                    vehicleOperation.setOperationMoney(one.getPrice());
                    vehicleOperation.setOtherOperation("包月充值 待支付转生效中");
                    Date eTime = new Date();
                    one.setStartTime(startTime);
                    if(ObjectUtil.isEmpty(one.getEndTime())){
                        eTime = endTime;
                    }else{
                        eTime = DateUtil.offsetMonth(one.getEndTime(), Integer.valueOf(monthlyRecordDto.getMonth()));
                    }

                    // eTime only drives the cap test; the else branch recomputes the same end.
                    // Example: an expiry two months away with a three-month extension ends at the
                    // expiry. A null carExpiredTime throws here.
                    if (eTime.compareTo(one.getCarExpiredTime()) > 0) {
                        one.setEndTime(one.getCarExpiredTime());
                    } else {
                        if(ObjectUtil.isEmpty(one.getEndTime())){
                            one.setEndTime(endTime);
                        }else{
                            one.setEndTime(DateUtil.offsetMonth(one.getEndTime(), Integer.valueOf(monthlyRecordDto.getMonth())));
                        }

                    }
                    one.setStatus("success");
                    vehicleOperation.setAfterStartTime(one.getStartTime());
                    vehicleOperation.setAfterEndTime(one.getEndTime());
                    vehicleOperation.setCarNo(one.getPlateNo());
                    vehicleOperation.setVehicleType(vehicleUser.getVehicleTypeName());
                    vehicleOperation.setDriverName(one.getUserName());
                    vehicleOperation.setUserName(vehicleUser.getUserName());
                    vehicleOperation.setOperationTime(DateUtil.date());
                    vehicleOperation.setOperationType("包月充值");
                    vehicleOperation.setOperationUser(name);
                    vehicleOperationService.save(vehicleOperation);
                } else {
                    // Without a price, only the vehicle's expiry is copied onto this record and
                    // onto every non-deleted record for the plate across all menus; the status
                    // stays waitPay.
                    one.setCarExpiredTime(vehicleUser.getExpireTime());
                    List<VpMonthlyRecord> list = this.list(new TLambdaQueryWrapper<VpMonthlyRecord>().eq(VpMonthlyRecord::getPlateNo, monthlyRecordDto.getPlateNo())
                            .eq(DaoBase::getIsDeleted, 0));
                    for (VpMonthlyRecord vmr : list) {
                        vmr.setCarExpiredTime(vehicleUser.getExpireTime());
                        this.updateById(vmr);
                    }
                    one.setStatus("waitPay");
                }
            } else if(one.getStatus().equals("success")) {
                    // A success record without a price only gets the same expiry refresh as above.
                    if(StrUtil.isEmpty(monthlyRecordDto.getPrice())){
                        one.setCarExpiredTime(vehicleUser.getExpireTime());
                        List<VpMonthlyRecord> list = this.list(new TLambdaQueryWrapper<VpMonthlyRecord>().eq(VpMonthlyRecord::getPlateNo, monthlyRecordDto.getPlateNo())
                                .eq(DaoBase::getIsDeleted, 0));
                        for (VpMonthlyRecord vmr : list) {
                            vmr.setCarExpiredTime(vehicleUser.getExpireTime());
                            this.updateById(vmr);
                        }
                    }else{
                        VehicleOperation vehicleOperation = new VehicleOperation();
                        vehicleOperation.setBeforeStartTime(one.getStartTime());
                        vehicleOperation.setBeforeEndTime(one.getEndTime());
                        BigDecimal price = new BigDecimal(monthlyRecordDto.getPrice());
                        // Renewal adds the payment to the running price, which must be non-null;
                        // the end moves out by month months, capped at carExpiredTime.
                        one.setPrice(one.getPrice().add(price));
                        Date eTime = DateUtil.offsetMonth(one.getEndTime(), Integer.valueOf(monthlyRecordDto.getMonth()));
                        if (eTime.compareTo(one.getCarExpiredTime()) > 0) {
                            one.setEndTime(one.getCarExpiredTime());
                        } else {
                            one.setEndTime(DateUtil.offsetMonth(one.getEndTime(), Integer.valueOf(monthlyRecordDto.getMonth())));
                        }
                        vehicleOperation.setCarNo(one.getPlateNo());
                        vehicleOperation.setVehicleType(vehicleUser.getVehicleTypeName());
                        vehicleOperation.setDriverName(one.getUserName());
                        vehicleOperation.setUserName(vehicleUser.getUserName());
                        vehicleOperation.setOperationTime(DateUtil.date());
                        vehicleOperation.setOperationType("包月充值");
                        vehicleOperation.setOperationUser(name);
                        vehicleOperation.setOperationMoney(price);
                        vehicleOperation.setAfterStartTime(one.getStartTime());
                        vehicleOperation.setAfterEndTime(one.getEndTime());
                        // The price was raised above, so the money before is the total less this payment.
                        vehicleOperation.setBeforeMoney(one.getPrice().subtract(price));
                        vehicleOperation.setOtherOperation("包月充值 生效中续费");
                        vehicleOperationService.save(vehicleOperation);
                    }

                } else if (one.getStatus().equals("void")) {
                // A void record is reactivated on the new window, with its end capped at
                // carExpiredTime.
                one.setStartTime(startTime);
                if (endTime.compareTo(one.getCarExpiredTime()) > 0) {
                    one.setEndTime(one.getCarExpiredTime());
                } else {
                    one.setEndTime(endTime);
                }
                one.setStatus("success");
            }
            // One order is added for every update branch, including those without a price, whose
            // amount is 0.
            this.updateById(one);
            VpOrder vpOrder = new VpOrder();
            vpOrder.setSubject(one.getPlateNo() + "-" + vpMonthlyMenu.getName());
            if (StrUtil.isNotEmpty(monthlyRecordDto.getPrice())) {
                vpOrder.setTotalAmount(Float.valueOf(monthlyRecordDto.getPrice()));
            } else {
                vpOrder.setTotalAmount(0.0f);
            }
            vpOrder.setOutTradeNo(IdsUtils.generatorSnowId());
            // Statuses other than the two labels leave the order status and pay type unset.
            if ("生效中".equals(monthlyRecordDto.getStatus())) {
                vpOrder.setStatus(OrderStatusEnum.COMPLETED.getCode());
                // The page query matches refunds on both tradeNo and outTradeNo, so for cash
                // orders both keys carry the same generated id.
                vpOrder.setThirdOrderNo(vpOrder.getOutTradeNo());
                vpOrder.setPayType(PayTypeEnum.CASH.getName());
            }
            if ("待支付".equals(monthlyRecordDto.getStatus())) {
                if(StrUtil.isEmpty(monthlyRecordDto.getPrice())){
                    float x=0.00f;
                    vpOrder.setTotalAmount(x);
                }else{
                    vpOrder.setTotalAmount(Float.valueOf(monthlyRecordDto.getPrice()));
                }
                vpOrder.setStatus(OrderStatusEnum.PENDING.getCode());
            }
            vpOrder.setSource("包月费");
            vpOrder.setSourceId(one.getId());
            vpOrder.setMonths(StrUtil.isEmpty(monthlyRecordDto.getMonth()) ? 0 : Integer.valueOf(monthlyRecordDto.getMonth()));
            // Details hold Date.toString of the window ends, not the capped end stored on the
            // record.
            vpOrder.setDetails(startTime + " - " + endTime);
            return vpOrderMapper.insert(vpOrder) > 0;
        } else {
            // No earlier record exists, so a new one is built; the DTO status label chooses
            // success, waitPay or waitJudge, and any other label leaves the status null.
            VpMonthlyRecord vpMonthlyRecord = new VpMonthlyRecord();
            vpMonthlyRecord.setVehicleId(vehicleUser.getId());
            vpMonthlyRecord.setPlateNo(monthlyRecordDto.getPlateNo());
            vpMonthlyRecord.setUserId(vehicleUser.getUserId());
            vpMonthlyRecord.setUserName(monthlyRecordDto.getUserName());
            // Always true here, since the menu was validated above.
            if (ObjectUtil.isNotNull(vpMonthlyMenu)) {
                vpMonthlyRecord.setMonthlyMenuId(vpMonthlyMenu.getId());
                vpMonthlyRecord.setMonthlyMenuName(vpMonthlyMenu.getName());
            }
            vpMonthlyRecord.setDriveLicenseUrl(monthlyRecordDto.getDriveLicenseUrl());
            vpMonthlyRecord.setCarLicenseUrl(monthlyRecordDto.getCarLicenseUrl());
            if(StrUtil.isEmpty(monthlyRecordDto.getMonth())){
                vpMonthlyRecord.setMonth(0);
            }else{
                vpMonthlyRecord.setMonth(Integer.valueOf(monthlyRecordDto.getMonth()));
            }
            vpMonthlyRecord.setReason(monthlyRecordDto.getReason());
            if ("生效中".equals(monthlyRecordDto.getStatus())) {
                vpMonthlyRecord.setStatus("success");
                // An active record needs a price; an empty price string throws
                // NumberFormatException here.
                vpMonthlyRecord.setPrice(new BigDecimal(monthlyRecordDto.getPrice()));
                // remainMonth is 0 for an active record, while the pending statuses keep the
                // requested months.
                vpMonthlyRecord.setRemainMonth(0);
                vpMonthlyRecord.setStartTime(startTime);
                vpMonthlyRecord.setEndTime(endTime);
                vpMonthlyRecord.setCarExpiredTime(carExpiredTime);
                VehicleOperation vehicleOperation = new VehicleOperation();
                vehicleOperation.setCarNo(vpMonthlyRecord.getPlateNo());
                vehicleOperation.setVehicleType(vehicleUser.getVehicleTypeName());
                vehicleOperation.setDriverName(vpMonthlyRecord.getUserName());
                vehicleOperation.setUserName(vehicleUser.getUserName());
                vehicleOperation.setOperationTime(DateUtil.date());
                vehicleOperation.setOperationType("包月充值");
                vehicleOperation.setOperationUser(name);
                vehicleOperation.setOperationMoney(vpMonthlyRecord.getPrice());
                vehicleOperation.setBeforeStartTime(DateUtil.date());
                vehicleOperation.setBeforeEndTime(DateUtil.date());
                vehicleOperation.setBeforeMoney(BigDecimal.ZERO);
                vehicleOperation.setAfterStartTime(vpMonthlyRecord.getStartTime());
                vehicleOperation.setAfterEndTime(vpMonthlyRecord.getEndTime());
                vehicleOperation.setOtherOperation("首次包月充值 生效中");
                vehicleOperationService.save(vehicleOperation);
            }
            if ("待支付".equals(monthlyRecordDto.getStatus())) {
                vpMonthlyRecord.setStatus("waitPay");
                vpMonthlyRecord.setPrice(new BigDecimal(0));
                vpMonthlyRecord.setCarExpiredTime(carExpiredTime);
                // An empty month throws here, even though month was defaulted to 0 above.
                vpMonthlyRecord.setRemainMonth(Integer.valueOf(monthlyRecordDto.getMonth()));
                VehicleOperation vehicleOperation = new VehicleOperation();
                vehicleOperation.setCarNo(vpMonthlyRecord.getPlateNo());
                vehicleOperation.setVehicleType(vehicleUser.getVehicleTypeName());
                vehicleOperation.setDriverName(vpMonthlyRecord.getUserName());
                vehicleOperation.setUserName(vehicleUser.getUserName());
                vehicleOperation.setOperationTime(DateUtil.date());
                vehicleOperation.setOperationType("包月充值");
                vehicleOperation.setOperationUser(name);
                vehicleOperation.setOperationMoney(BigDecimal.ZERO);
                vehicleOperation.setBeforeStartTime(DateUtil.date());
                vehicleOperation.setBeforeEndTime(DateUtil.date());
                vehicleOperation.setBeforeMoney(BigDecimal.ZERO);
                vehicleOperation.setAfterStartTime(DateUtil.date());
                vehicleOperation.setAfterEndTime(DateUtil.date());
                vehicleOperation.setOtherOperation("首次包月充值 待支付");
                vehicleOperationService.save(vehicleOperation);
            }
            if ("待审核".equals(monthlyRecordDto.getStatus())) {
                vpMonthlyRecord.setStatus("waitJudge");
                vpMonthlyRecord.setPrice(new BigDecimal(0));
                vpMonthlyRecord.setRemainMonth(Integer.valueOf(monthlyRecordDto.getMonth()));
            }
            vpMonthlyRecord.setReason(monthlyRecordDto.getReason());
            vpMonthlyRecord.setExamineRemark(monthlyRecordDto.getExamineRemark());
            vpMonthlyRecord.setFiles(monthlyRecordDto.getFiles());
            // The order is written only if the record insert affected a row, and it points at the
            // new record id through sourceId.
            int insert = vpMonthlyRecordMapper.insert(vpMonthlyRecord);
            if (insert > 0) {
                VpOrder vpOrder = new VpOrder();
                vpOrder.setSubject(vpMonthlyRecord.getPlateNo() + "-" + vpMonthlyMenu.getName());
                vpOrder.setOutTradeNo(IdsUtils.generatorSnowId());
                if ("生效中".equals(monthlyRecordDto.getStatus())) {
                    vpOrder.setStatus(OrderStatusEnum.COMPLETED.getCode());
                    vpOrder.setThirdOrderNo(vpOrder.getOutTradeNo());
                    vpOrder.setPayType(PayTypeEnum.CASH.getName());
                    BigDecimal price = vpMonthlyRecord.getPrice();
                    // The BigDecimal goes through its text form, so a price of 120.50 becomes
                    // 120.5f.
                    vpOrder.setTotalAmount(Float.valueOf(price.toString()));
                }
                if ("待支付".equals(monthlyRecordDto.getStatus())) {
                    if(StrUtil.isEmpty(monthlyRecordDto.getPrice())){
                        float x=0.00f;
                        vpOrder.setTotalAmount(x);
                    }else{
                        vpOrder.setTotalAmount(Float.valueOf(monthlyRecordDto.getPrice()));
                    }
                    vpOrder.setStatus(OrderStatusEnum.PENDING.getCode());
                }
                vpOrder.setSource("包月费");
                vpOrder.setSourceId(vpMonthlyRecord.getId());
                if(StrUtil.isNotEmpty(monthlyRecordDto.getMonth())){
                    vpOrder.setMonths(Integer.valueOf(monthlyRecordDto.getMonth()));
                }else{
                    vpOrder.setMonths(0);
                }
                vpOrder.setDetails(startTime + " - " + endTime);
                return  vpOrderMapper.insert(vpOrder)>0;
            } else {
                // No order is written when the record insert affected no rows.
                return false;
            }
        }
    }

    /**
     * Returns the whole months still available for a plate and menu. The vehicle must exist and
     * have at least a month left. Without a success record, months are counted from now to the
     * vehicle's expiry; with one, from that record's end (or now if unset). A result of zero or
     * less throws. With an empty carNo the VO has no expiry and the comparison below throws.
     */
    public long getRemainMonth(String menuId, String carNo,String phone) {
        long month=0;
        VehicleGdcInfoVO vehicleUser = new VehicleGdcInfoVO();
        if(StrUtil.isNotEmpty(carNo)){
             vehicleUser = this.vpMonthlyRecordMapper.getGdcInfo(carNo);
            if(ObjectUtil.isNull(vehicleUser)){
                throw new ApiException("车辆未在系统中");
            }
        }
        if (ObjectUtil.isNotEmpty(vehicleUser) && ObjectUtil.isNotEmpty(vehicleUser.getId())) {
            Date expireTime = vehicleUser.getExpireTime();
            DateTime dateTime = DateUtil.offsetMonth(DateUtil.date(), 1);
            if (dateTime.getTime() > expireTime.getTime()) {
                throw new ApiException("车辆有效期不足一个月");
            }
        }
        LambdaQueryWrapper<VpMonthlyRecord> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(VpMonthlyRecord::getPlateNo, carNo);
        lambdaQueryWrapper.eq(VpMonthlyRecord::getStatus, "success");
        // There is no ordering, so with several success records the one returned depends on the
        // database.
        lambdaQueryWrapper.eq(VpMonthlyRecord::getMonthlyMenuId, menuId).last("limit 1");
        VpMonthlyRecord monthlyRecord = this.vpMonthlyRecordMapper.selectOne(lambdaQueryWrapper);
        if (ObjectUtil.isEmpty(monthlyRecord)) {
            if(vehicleUser.getExpireTime().getTime()>DateUtil.date().getTime()){
                // With reset false, hutool counts only complete months, so the day and time
                // matter. Example: from the 10th to the 9th three months later gives 2. An expiry
                // in the past leaves month at 0.
                month=DateUtil.betweenMonth(DateUtil.date(), vehicleUser.getExpireTime(), false);
            }

            if(month<=0){
               throw new ApiException("车辆有效期不够");
            }
            return month;
        }
        // The baseline passes through a format/parse round trip, which keeps it at second
        // precision.
        String format = ObjectUtil.isEmpty(monthlyRecord.getEndTime()) ? DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") : DateUtil.format(monthlyRecord.getEndTime(), "yyyy-MM-dd HH:mm:ss");
        if(vehicleUser.getExpireTime().getTime()>DateUtil.parse(format).getTime()){
            month=DateUtil.betweenMonth(DateUtil.parse(format), vehicleUser.getExpireTime(), false);
        }

        if(month<=0){
            throw new ApiException("车辆有效期不够");
        }
        return month;
    }

    /**
     * Exposes the injected mapper to other components.
     */
    public VpMonthlyRecordMapper getVpMonthlyRecordMapper() {
        return vpMonthlyRecordMapper;
    }

    /**
     * Exposes the injected operation service to other components.
     */
    public VehicleOperationService getVehicleOperationService() {
        return vehicleOperationService;
    }

}
