/*
 * Serves monthly-package menus by vehicle or vehicle type, and handles member SMS login and
 * renewal-record lookup. The menu queries use selectByParkList with the "vmm" alias grouped by
 * vmm.id, and then resolve each menu's comma-separated parkIds into VfPark rows. loginMonths
 * checks a cached SMS code and issues a token whose id is the AES-encrypted phone, and
 * getMonthsRecordList later matches records by that id. calculateMonthsBetween is a static helper
 * that counts whole months between two dates.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.DesensitizedUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.VfParkMapper;
import com.velvavia.zaxy.mapper.VpMonthlyMenuMapper;
import com.velvavia.zaxy.mapper.VpMonthlyRecordMapper;
import com.velvavia.zaxy.pojos.dao.VehicleUser;
import com.velvavia.zaxy.pojos.dao.VfPark;
import com.velvavia.zaxy.pojos.dao.VpMonthlyMenu;
import com.velvavia.zaxy.pojos.dao.VpMonthlyRecord;
import com.velvavia.zaxy.pojos.dto.LoginMonthsDto;
import com.velvavia.zaxy.pojos.vo.VpMonthlyMenuVo;
import com.velvavia.zaxy.pojos.vo.monthly.MonthlyMenuVO;
import com.velvavia.zaxy.utils.AesUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VpMonthlyService extends TsServiceBase<VpMonthlyMenuMapper, VpMonthlyMenu> {

    @Resource
    private VpMonthlyRecordMapper vpMonthlyRecordMapper;
    @Resource
    private VfParkMapper vfParkMapper;
    @Resource
    private VpMonthlyMenuMapper vpMonthlyMenuMapper;

    @Resource
    TsCacheService tsCacheService;

    /**
     * Returns one page of non-deleted menus, newest first, optionally limited to a vehicle type
     * and searched by name through the dto.
     */
    public Page<MonthlyMenuVO> monthlyMenu(PageDTO dto, String vehicleTypeId) {
        QueryWrapper<VpMonthlyMenu> queryWrapper = new QueryWrapper<VpMonthlyMenu>()
                .eq("vmm.is_deleted", 0)
                .eq(StrUtil.isNotEmpty(vehicleTypeId), "vmm.vehicle_type_id", vehicleTypeId)
                .groupBy("vmm.id");
        queryWrapper.orderByDesc("vmm.create_time");
        dto.likeColumns(queryWrapper, "vmm.name");
        Page<VpMonthlyMenu> page = dto.pageObj();
        return this.getBaseMapper().selectByParkList(page, queryWrapper);
    }

    /**
     * 根据车辆id获取套餐
     *
     * @param vehicleId 车辆id
     * @return 套餐列表
     */
    public List<MonthlyMenuVO> menuByVehicleId(String vehicleId, PageDTO dto) {
        // Throws ApiException when no vehicle has this id; otherwise it lists menus for that
        // vehicle's type.
        VehicleUser vehicle = this.vpMonthlyRecordMapper.getVehicleById(vehicleId);
        if (vehicle == null) {
            throw new ApiException("不存在当前车辆");
        } else {
            // Page size -1 is written into the caller's dto before pageObj builds the page,
            // replacing whatever size the caller passed.
            dto.setPageSize(-1L);
            QueryWrapper<VpMonthlyMenu> menuWrapper = new TQueryWrapper<VpMonthlyMenu>()
                    .eq("vmm.is_deleted", 0)
                    .eq("vmm.vehicle_type_id", vehicle.getVehicleTypeId())
                    .groupBy("vmm.id");
            dto.likeColumns(menuWrapper, "vmm.name");
            Page<MonthlyMenuVO> monthlyMenuVOPage = this.getBaseMapper().selectByParkList(dto.pageObj(), menuWrapper);
            // An empty page returns a new empty list, not the page's own list.
            if (CollUtil.isEmpty(monthlyMenuVOPage.getRecords())) {
                return new ArrayList<>();
            }
            List<MonthlyMenuVO> records = monthlyMenuVOPage.getRecords();
            for (MonthlyMenuVO record : records) {
                // Menus with no parkIds keep parks unset.
                if (StrUtil.isEmpty(record.getParkIds())) {
                    continue;
                }
                List<String> parkIds = StrUtil.split(record.getParkIds(), ",");
                // Each menu with parks costs one selectBatchIds query.
                record.setParks(this.vfParkMapper.selectBatchIds(parkIds));
            }
            return records;

        }
    }



    /**
     * 会员登录接口
     */
    public String loginMonths(LoginMonthsDto loginMonthsDto) {
        // The cache key is "SMS0001:" followed by the phone, so the code must have been stored
        // under that exact key.
        String smsCode = tsCacheService.get("SMS0001"+":" + loginMonthsDto.getPhone());
        // A missing code or any mismatch, including a null code in the dto, throws ApiException.
        if (StrUtil.isEmpty(smsCode) || !Objects.equals(loginMonthsDto.getCode(), smsCode)) {
            throw new ApiException("验证码无效或已过期!");
        }
        String hashedPhone;
        try {
            // AES encryption may throw a checked exception, which is rethrown unchecked.
            hashedPhone = AesUtils.encrypt(loginMonthsDto.getPhone());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The token id holds the AES-encrypted phone, the user id that applyMonths stores.
        TokenBean tokenBean = new TokenBean(hashedPhone, "");
        // The token extra carries only the masked phone from DesensitizedUtil.
        tokenBean.setExtra(DesensitizedUtil.mobilePhone((loginMonthsDto.getPhone())));
        return tokenBean.toToken();
    }

    /**
     * 获取会员续费列表
     */
    public List<VpMonthlyRecord> getMonthsRecordList(TokenBean tokenBean) {
        try {
            // Records match when userId equals the token id (as applyMonths stores it). Any failure
            // is rethrown unchecked.
            String userId = tokenBean.getId();
            LambdaQueryWrapper<VpMonthlyRecord> lambdaQueryWrapper = new LambdaQueryWrapper<>();
            lambdaQueryWrapper.eq(VpMonthlyRecord::getUserId, userId);
            // No isDeleted condition or ordering is applied, unlike the menu queries.
            return vpMonthlyRecordMapper.selectList(lambdaQueryWrapper);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取会员套餐列表
     */
    public List<VpMonthlyMenuVo> getMonthsMenus() {
        LambdaQueryWrapper<VpMonthlyMenu> lambdaQueryWrapper = new LambdaQueryWrapper<>();
        lambdaQueryWrapper.eq(VpMonthlyMenu::getIsDeleted, 0);
        // Keeps menus whose parkIds text contains this fixed id as a substring, by SQL LIKE.
        lambdaQueryWrapper.like(VpMonthlyMenu::getParkIds, "1846481118349344775");
        List<VpMonthlyMenu> list = vpMonthlyMenuMapper.selectList(lambdaQueryWrapper);
        //拷贝参数
        List<VpMonthlyMenuVo> collect = list.stream()
                .map(obj -> BeanUtil.copyProperties(obj, VpMonthlyMenuVo.class))
                .collect(Collectors.toList());
        // Collects the distinct park ids across all menus, so the parks can be fetched in one
        // query.
        Set<String> allParkIds = collect.stream()
                .flatMap(vpMonthlyMenuVo -> Arrays.stream(vpMonthlyMenuVo.getParkIds().split(",")))
                .collect(Collectors.toSet());
        // This returns early only when no menus matched, because splitting any string yields at
        // least one element.
        if (CollUtil.isEmpty(allParkIds)) {
            return new ArrayList<>();
        }
        // All parks are fetched in one query and indexed by id for lookup per menu.
        List<VfPark> allParks = vfParkMapper.selectBatchIds(new ArrayList<>(allParkIds));
        Map<String, VfPark> parkMap = allParks.stream()
                .collect(Collectors.toMap(VfPark::getId, Function.identity()));
        // Ids with no park row are dropped, so parkIds "a,b" with only "a" present gives a
        // one-park list.
        List<VpMonthlyMenuVo> result = collect.stream()
                .peek(vpMonthlyMenuVo -> {
                    List<VfPark> parks = Arrays.stream(vpMonthlyMenuVo.getParkIds().split(","))
                            .map(parkMap::get)
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    vpMonthlyMenuVo.setVfPark(parks);
                })
                .collect(Collectors.toList());
        return result;
    }

    /**
     * 计算两个时间點之间的月份差
     */
    public static int calculateMonthsBetween(String now, Date expireTime) {
        // 定义日期时间格式
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // 将当前时间字符串解析为LocalDateTime对象
        LocalDateTime nowLdt = LocalDateTime.parse(now, formatter);

        // 将过期时间转换为ZonedDateTime以便处理
        ZonedDateTime expireZdt = expireTime.toInstant().atZone(ZoneId.systemDefault());

        // 提取LocalDate部分用于计算月份差（忽略时间部分）
        LocalDate nowDate = nowLdt.toLocalDate();
        // For a future expiry the count is truncated to whole months: from the 31st of one month
        // to the 29th of the next gives 0.
        LocalDate expireDate = expireZdt.toLocalDate();

        // 使用ChronoUnit计算两个日期之间的完整月份差数
        long fullMonths = ChronoUnit.MONTHS.between(nowDate, expireDate);

        // 检查是否需要减去一个月
        LocalDate afterAddingFullMonths = nowDate.plusMonths(fullMonths);
        // This adjustment changes only past expiries, moving them one month further down: from the
        // 15th back to the 20th of the previous month, between gives 0 and the result becomes -1.
        if (afterAddingFullMonths.isAfter(expireDate)) {
            fullMonths -= 1;
        }

        return (int) fullMonths;
    }

    /**
     * Lists every non-deleted menu for the vehicle type on one unlimited page (size -1, page 1),
     * with no name search or ordering, and then resolves parks per menu the same way as
     * menuByVehicleId.
     */
    public List<MonthlyMenuVO> menuByVehicleType(String vehicleType) {
        PageDTO pageDTO = new PageDTO();
        pageDTO.setPageSize(-1L);
        pageDTO.setPageNum(1L);
        Page<MonthlyMenuVO> monthlyMenuVOPage = this.getBaseMapper().selectByParkList(pageDTO.pageObj(), new QueryWrapper<VpMonthlyMenu>()
                .eq("vmm.is_deleted", 0)
                .eq("vmm.vehicle_type_id", vehicleType)
                .groupBy("vmm.id"));
        if (CollUtil.isEmpty(monthlyMenuVOPage.getRecords())) {
            return new ArrayList<>();
        }
        List<MonthlyMenuVO> records = monthlyMenuVOPage.getRecords();
        for (MonthlyMenuVO record : records) {
            if (StrUtil.isEmpty(record.getParkIds())) {
                continue;
            }
            List<String> parkIds = StrUtil.split(record.getParkIds(), ",");
            record.setParks(this.vfParkMapper.selectBatchIds(parkIds));
        }
        return records;
    }
}
