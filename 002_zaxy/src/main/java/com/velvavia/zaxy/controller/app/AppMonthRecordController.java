/*
 * Serves the app's monthly-card endpoints: card menus by vehicle or vehicle type, the paged list
 * of a user's applications, SMS codes and login for card applicants, applying and editing, and
 * listing payment orders. Most handlers pass the request data to the monthly, monthly-record or
 * order service and wrap the result in ApiResp. Only the paged list builds its own query, scoped
 * to the caller's token id and optionally narrowed by vehicle, record id and a numeric status
 * group. The SMS endpoint keeps a per-phone lock in the cache service to throttle sends.
 */
package com.velvavia.zaxy.controller.app;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.zaxy.config.AppApiConfig;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dto.ApplyMonthDto;
import com.velvavia.zaxy.pojos.dto.LoginMonthsDto;
import com.velvavia.zaxy.pojos.dto.VehicleMonthlyDTO;
import com.velvavia.zaxy.pojos.vo.OrderListVo;
import com.velvavia.zaxy.pojos.vo.VpMonthlyMenuVo;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyMenuVO;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyRecordVo;
import com.velvavia.zaxy.service.VpMonthlyRecordService;
import com.velvavia.zaxy.service.VpMonthlyService;
import com.velvavia.zaxy.service.VpOrderService;
import com.velvavia.zaxy.utils.AesUtils;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("app/monthly/record/")
public class AppMonthRecordController {

    @Resource
    VpMonthlyRecordService vpMonthlyRecordService;

    @Resource
    VpMonthlyService vpMonthlyService;

    @Resource
    private VpOrderService vpOrderService;

    @Resource
    AppApiConfig appApiConfig;

    @Resource
    TsCacheService tsCacheService;


    /**
     * 月卡菜单列表
     */
    @GetMapping("menu")
    public ApiResp<List<MonthlyMenuVO>> menu(@NotEmpty(message = "请输入车辆id") String vehicleId, PageDTO dto) {
        return ApiResp.respOK(vpMonthlyService.menuByVehicleId(vehicleId, dto));
    }

    /**
     * 月卡菜单列表
     */
    @GetMapping("menu_type")
    public ApiResp<List<MonthlyMenuVO>> menuByType(@NotEmpty(message = "请输入车辆类型") String vehicleType) {
        return ApiResp.respOK(vpMonthlyService.menuByVehicleType(vehicleType));
    }

    /**
     * 申请记录列表
     */
    @GetMapping("page")
    public ApiResp<List<MonthlyRecordVo>> page(PageDTO dto, @NotEmpty(message = "请输入车辆id") String vehicleId, Integer status, String id, TokenBean tokenBean) {
        // Both branches filter on the caller's user id and non-deleted rows, newest first, but the
        // record-id filter is added only when a vehicle id is given.
        QueryWrapper<VpMonthlyRecord> wrapper = new QueryWrapper<>();
        if (StrUtil.isNotBlank(vehicleId)){
            wrapper.eq("is_deleted", 0)
                .eq(StrUtil.isNotEmpty(id), "id", id)
                .eq("vehicle_id", vehicleId)
                .eq("user_id", tokenBean.getId())
                .orderByDesc("create_time");
        }else {
            // Without a vehicle id, the token id must decrypt with AesUtils before it is used. Any
            // exception in this block, including one from building the query, becomes error code
            // 110, which asks the user to log in again.
            try {
                // 校验token是否可解密
                AesUtils.decrypt(tokenBean.getId());
                wrapper.eq("user_id", tokenBean.getId()).eq("is_deleted", 0)
                        .orderByDesc("create_time");
            }catch (Exception e){
                throw new ApiException(110,"token有误 请重新登录");
            }
        }
        // Status groups: 1 means waitPay, success or expired; 2 means refuse; 3 means waitPay
        // only. A null status or any other number, such as 4, adds no status filter, so all
        // statuses are returned.
        if (status != null) {
            if (status == 1) {
                wrapper.in("status", "waitPay", "success", "expired");
            } else if (status == 2) {
                wrapper.eq("status", "refuse");
            }else if (status == 3) {
                wrapper.eq("status", "waitPay");
            }
        }
        Page<MonthlyRecordVo> page = vpMonthlyRecordService.monthlyRecordPage(dto, wrapper);
        // The total count is returned beside the current page's records so the client can keep
        // paging.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 申请验证码
     */
    @GetMapping("getSmsCode")
    @TokenIgnore
    public ApiResp<String> getSmsCode(String phone) {
        // A non-empty cached value for the phone means a code was sent recently, so the request is
        // rejected before anything is sent.
        String s = tsCacheService.get(phone);
        if(ObjectUtil.isNotEmpty(s)){
            throw new ApiException("操作过于频繁，请60秒钟之后再试");
        }
        // The lock is written only after this call returns, so if sending throws, no lock is
        // stored and the user can retry at once.
        appApiConfig.apiMsgSmsSend(phone);
        // The phone number itself is the cache key, and the 60 passed here matches the wait
        // announced in the rejection message.
        tsCacheService.put(phone,"LOCK",60L);
        return ApiResp.respOK("");
    }

    /**
     * 申请月卡登录
     */
    @PostMapping("login_months")
    @TokenIgnore
    public ApiResp<String> loginMonths(@RequestBody  @Valid LoginMonthsDto loginMonthsDto){
        String token = vpMonthlyService.loginMonths(loginMonthsDto);
        return ApiResp.respOK(token);
    }

    /**
     * 月卡申请记录
     */
    @GetMapping("get_months_record")
    public ApiResp<List<VpMonthlyRecord>> getMonthsRecord(TokenBean tokenBean){
        List<VpMonthlyRecord> recordList = vpMonthlyService.getMonthsRecordList(tokenBean);
        return ApiResp.respOK(recordList);
    }

    /**
     * 月卡管理-申请菜单
     */
    @GetMapping("get_months_menus")
    public ApiResp<List<VpMonthlyMenuVo>> getMonthsMenus(){
        List<VpMonthlyMenuVo> list = vpMonthlyService.getMonthsMenus();
        return ApiResp.respOK(list);
    }


    /**
     * 申请月卡
     */
    @PostMapping("apply")
    public ApiResp<String> applyMonths(@RequestBody @Valid ApplyMonthDto applyMonthDto, TokenBean tokenBean){
        // Returns the id of the new application, created from the request body and the caller's
        // token.
        String applyId = vpMonthlyRecordService.applyMonths(applyMonthDto,tokenBean);
        return ApiResp.respOK(applyId);
    }

    /**
     * 编辑月卡申请
     */
    @PostMapping("edit")
    public ApiResp<String> edit(@RequestBody @Valid VehicleMonthlyDTO dto) {
        vpMonthlyRecordService.edit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 查询月卡订单
     */
    @GetMapping("getPayOrderList")
    public ApiResp<List<OrderListVo>> getPayOrderList(String source, String sourceId) {
        List<OrderListVo> orderListVo = vpOrderService.getPayOrderList(source, sourceId);
        return ApiResp.respOK(orderListVo);
    }
}
