/*
 * Serves the manager screens for monthly-pass records: a filtered page list, changing a record's
 * validity period, voiding, adding a record and asking how many months remain. The list excludes
 * records still in review or rejected, which the examine controller lists instead. Changing
 * validity writes three things in order: the updated record, a vehicle operation log holding the
 * old and new ranges, and a completed zero-amount order tied to the record. Adding records and
 * counting remaining months are passed straight to VpMonthlyRecordService.
 */
package com.velvavia.zaxy.controller.manager;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.enums.OrderStatusEnum;
import com.velvavia.zaxy.enums.PayTypeEnum;
import com.velvavia.zaxy.mapper.VpOrderMapper;
import com.velvavia.zaxy.pojos.dao.VehicleOperation;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dao.VpOrder;
import com.velvavia.zaxy.pojos.dto.EditTimeDTO;
import com.velvavia.zaxy.pojos.dto.MonthlyPageDTO;
import com.velvavia.zaxy.pojos.dto.MonthlyRecordDto;
import com.velvavia.zaxy.pojos.dto.RecordDelDTO;
import com.velvavia.zaxy.pojos.vo.VehicleGdcInfoVO;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyRecordVo;
import com.velvavia.zaxy.service.VpMonthlyRecordService;
import com.velvavia.zaxy.utils.IdsUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 包月记录 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("manager/monthly/record/")
public class ManagerMonthRecordController {


    /**
     * Does the record queries and updates, and also exposes the record mapper and the vehicle
     * operation service used in editTime.
     */
    @Resource
    VpMonthlyRecordService vpMonthlyRecordService;

    /**
     * Used only to insert the zero-amount order that editTime creates.
     */
    @Resource
    VpOrderMapper vpOrderMapper;

    /**
     * 包月报名记录分页列表
     *
     * @param dto
     * @return
     */
    @GetMapping("page")
    public ApiResp<List<MonthlyRecordVo>> page(MonthlyPageDTO dto) {
        // Only rows with is_deleted = 0 are listed.
        QueryWrapper<VpMonthlyRecord> wrapper = new QueryWrapper<>();
        // The time filter depends on which bounds are given. With both start and end, create_time
        // must fall between them. With only a start, create_time must be at or after it. With only
        // an end, there is no time filter at all. The other filters apply only when their value is
        // not blank, and all of them are combined with AND.
        wrapper.eq("is_deleted", 0)
                .between(StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isNotEmpty(dto.getEndTime()), "create_time", dto.getStartTime(), dto.getEndTime())
                .ge(StrUtil.isNotEmpty(dto.getStartTime()) && StrUtil.isEmpty(dto.getEndTime()), "create_time", dto.getStartTime())
                .eq(StrUtil.isNotBlank(dto.getStatus()), "status", dto.getStatus())
                .eq(StrUtil.isNotBlank(dto.getMonthlyMenuId()), "monthly_menu_id", dto.getMonthlyMenuId())
                .eq(StrUtil.isNotBlank(dto.getPrice()), "price", dto.getPrice())
                .eq(StrUtil.isNotBlank(dto.getPlateNo()), "plate_no", dto.getPlateNo())
                .eq(StrUtil.isNotBlank(dto.getUserName()), "user_name", dto.getUserName())
                .eq(StrUtil.isNotBlank(dto.getOperateName()), "operate_name", dto.getOperateName())  // 操作人
                .orderByDesc("create_time");

        // Excludes waitJudge and refuse, the exact two statuses the examine page lists, so each
        // record shows on one page or the other. A status filter for either of them returns
        // nothing here.
        wrapper.notIn("status", "waitJudge", "refuse");
        // The service gets the dto as well as the wrapper; the page records and the total count
        // are returned separately.
        Page<MonthlyRecordVo> page = vpMonthlyRecordService.monthlyRecordPage(dto, wrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 包月记录修改有效期
     *
     * @param dto
     * @return
     */
    @PostMapping("/edit/time")
    public ApiResp<String> editTime(@RequestBody @Valid EditTimeDTO dto, TokenBean tokenBean) {
        // The start is moved to 00:00:00 of its day. Formatting and parsing again keeps only whole
        // seconds.
        DateTime startTimeDateTime = DateUtil.beginOfDay(DateUtil.parse(dto.getStartTime()));
        String startTimeStr = DateUtil.format(startTimeDateTime, "yyyy-MM-dd HH:mm:ss");
        Date startTime = DateUtil.parse(startTimeStr);


        // The end is moved to the last second of its day. The round trip through "yyyy-MM-dd
        // HH:mm:ss" drops the .999 milliseconds that endOfDay sets, so the stored end is
        // 23:59:59.000.
        DateTime endTimeDateTime = DateUtil.endOfDay(DateUtil.parse(dto.getEndTime()));
        String endTimeStr = DateUtil.format(endTimeDateTime, "yyyy-MM-dd HH:mm:ss");
        DateTime endTime = DateUtil.parse(endTimeStr);

        // The car expiry time gets the same end-of-day handling as the end time.
        DateTime expiredTimeDateTime = DateUtil.endOfDay(DateUtil.parse(dto.getCarExpiredTime()));
        String expiredTimeStr = DateUtil.format(expiredTimeDateTime, "yyyy-MM-dd HH:mm:ss");
        DateTime expiredTime = DateUtil.parse(expiredTimeStr);

        //添加车辆操作记录
        VehicleOperation vehicleOperation = new VehicleOperation();

        // The stored record is loaded before any change, so its old start and end can go into the
        // operation log.
        VpMonthlyRecord vpMonthlyRecord = vpMonthlyRecordService.getById(dto.getId());
        vehicleOperation.setBeforeStartTime(vpMonthlyRecord.getStartTime());
        vehicleOperation.setBeforeEndTime(vpMonthlyRecord.getEndTime());
        // These are changes in memory only; nothing is saved until updateById below.
        vpMonthlyRecord.setStartTime(startTime);
        vpMonthlyRecord.setEndTime(endTime);
        vpMonthlyRecord.setCarExpiredTime(expiredTime);
        //添加操作人
        vpMonthlyRecord.setOperateId(tokenBean.getId());
        vpMonthlyRecord.setOperateName(tokenBean.getExtra());

        //车辆类型
        VehicleGdcInfoVO vehicleUser = vpMonthlyRecordService.getVpMonthlyRecordMapper().getGdcInfo(vpMonthlyRecord.getPlateNo());
        // This check runs before updateById, so if the plate has no vehicle info, neither the
        // record, the log nor the order is written.
        if (ObjectUtil.isNull(vehicleUser)) {
            throw new ApiException("车辆未在系统中");
        }

        vpMonthlyRecordService.updateById(vpMonthlyRecord);

        vehicleOperation.setCarNo(vpMonthlyRecord.getPlateNo());
        vehicleOperation.setVehicleType(vehicleUser.getVehicleTypeName());
        vehicleOperation.setUserName(vpMonthlyRecord.getUserName());
        vehicleOperation.setOperationTime(DateUtil.date());
        vehicleOperation.setOperationType("包月修改有效期");
        vehicleOperation.setOperationUser(tokenBean.getExtra());
        vehicleOperation.setOperationMoney(BigDecimal.ZERO);
        vehicleOperation.setBeforeMoney(BigDecimal.ZERO);
        vehicleOperation.setAfterStartTime(vpMonthlyRecord.getStartTime());
        vehicleOperation.setAfterEndTime(vpMonthlyRecord.getEndTime());

        // The log's before and after fields hold the old and new validity ranges. Its money fields
        // are zero because no payment is taken.
        vpMonthlyRecordService.getVehicleOperationService().save(vehicleOperation);

        //包月添加零金额订单
        VpOrder vpOrder = new VpOrder();
        vpOrder.setOutTradeNo(IdsUtils.generatorSnowId());
        vpOrder.setSubject(vpMonthlyRecord.getPlateNo() + "-" + vpMonthlyRecord.getMonthlyMenuName());
        vpOrder.setOutTradeNo(IdsUtils.generatorSnowId());
        // The order is created already completed, with payment type HAND and a total of 0, so
        // changing a record's dates adds an order entry with no charge.
        vpOrder.setStatus(OrderStatusEnum.COMPLETED.getCode());
        vpOrder.setPayType(PayTypeEnum.HAND.getName());
        vpOrder.setTotalAmount(new BigDecimal(0).floatValue());
        vpOrder.setSource("包月费");
        vpOrder.setSourceId(vpMonthlyRecord.getId());
        // If the record has no month count, the order's months is set to 0 instead of failing.
        if (ObjectUtil.isNotEmpty(vpMonthlyRecord.getMonth())) {
            vpOrder.setMonths(vpMonthlyRecord.getMonth().intValue());
        } else {
            vpOrder.setMonths(0);
        }
        // The new validity range is stored as text in the order details.
        vpOrder.setDetails(startTime + " - " + endTime);
        vpOrderMapper.insert(vpOrder);

        return ApiResp.respOK("");
    }

    /**
     * 作废
     *
     * @param dto
     * @return
     */
    @PostMapping("record/del")
    public ApiResp<String> recordDel(@RequestBody @Valid RecordDelDTO dto, TokenBean tokenBean) {
        VpMonthlyRecord vpMonthlyRecord = vpMonthlyRecordService.getById(dto.getId());


        // Voiding only sets the status and the void fields. The row is not deleted, and its
        // is_deleted value stays as it is.
        vpMonthlyRecord.setStatus("void");
        vpMonthlyRecord.setVoidRemark(dto.getVoidRemark());
        vpMonthlyRecord.setVoidId(tokenBean.getId());
        vpMonthlyRecord.setVoidName(tokenBean.getExtra());

        vpMonthlyRecordService.updateById(vpMonthlyRecord);
        return ApiResp.respOK("");
    }

    /**
     * The operator name comes from the token's extra field, and the service receives an empty
     * string as its third argument.
     */
    @PostMapping("add_monthly_record")
    @TokenIgnore
    @RoleIgnore
    public ApiResp addMonthlyRecord(@RequestBody MonthlyRecordDto monthlyRecordDto, TokenBean tokenBean) {
        String operateName = tokenBean.getExtra();
        boolean res_add = vpMonthlyRecordService.addMonthlyRecord(monthlyRecordDto, operateName, "");
        // Both outcomes answer OK. On success the request dto is echoed back, otherwise a message
        // saying nothing was added.
        return res_add ? ApiResp.respOK(monthlyRecordDto) : ApiResp.respOK("未有数据新增!");
    }

    @GetMapping("get_remain_month")
    @TokenIgnore
    public ApiResp getRemainMonth(String menuId, String carNo, String phone) {
        // The months remaining are computed by the service from the menu id, car number and phone.
        long remainMonth = vpMonthlyRecordService.getRemainMonth(menuId, carNo, phone);
        return ApiResp.respOK(remainMonth);
    }
}
