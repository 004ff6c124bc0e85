/*
 * Stores QR code records tied to a device number, offering paged search, insert-or-update, lookup
 * by device number and soft deletion over MyBatis-Plus. All reads filter on is_deleted = 0, so
 * records removed by deleteQrCode no longer show up in paging or device lookups.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.mapper.VmChargingQrCodeMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingQrCode;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingQrCodePageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingQrCodeSaveDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.ChargingQrCodeVO;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * 二维码记录服务
 *
 * @Package com.velvavia.zaxy.unvehicle.service
 */
@Service
public class VmChargingQrCodeService extends ServiceImpl<VmChargingQrCodeMapper, VmChargingQrCode> {

    /**
     * 分页查询二维码记录
     */
    public void pageList(ChargingQrCodePageDTO dto, Page<ChargingQrCodeVO> page) {
        // Device number and location filters use like, so any substring matches, e.g. a deviceNo
        // of 12 finds every device whose number contains 12; empty values add no filter.
        QueryWrapper<VmChargingQrCode> queryWrapper = new QueryWrapper<VmChargingQrCode>()
                .eq("is_deleted", 0)
                .orderByDesc("create_time");

        if (StrUtil.isNotEmpty(dto.getDeviceNo())) {
            queryWrapper.like("device_no", dto.getDeviceNo());
        }
        if (StrUtil.isNotEmpty(dto.getLocation())) {
            queryWrapper.like("location", dto.getLocation());
        }

        // The caller's VO page is filled in place: its records become the converted rows with
        // formatted timestamps, and its total comes from the entity query.
        Page<VmChargingQrCode> entityPage = new Page<>(page.getCurrent(), page.getSize());
        Page<VmChargingQrCode> result = this.page(entityPage, queryWrapper);

        List<ChargingQrCodeVO> voList = result.getRecords().stream().map(entity -> {
            ChargingQrCodeVO vo = BeanUtil.copyProperties(entity, ChargingQrCodeVO.class);
            vo.setCreateTime(DateUtil.formatDateTime(entity.getCreateTime()));
            vo.setUpdateTime(DateUtil.formatDateTime(entity.getUpdateTime()));
            return vo;
        }).collect(Collectors.toList());

        page.setRecords(voList);
        page.setTotal(result.getTotal());
    }

    /**
     * 保存二维码记录（新增或更新）
     */
    public void saveQrCode(ChargingQrCodeSaveDTO dto) {
        VmChargingQrCode entity = BeanUtil.copyProperties(dto, VmChargingQrCode.class);
        // createTime is set only when the id is blank, i.e. for a new record; updateTime is
        // refreshed on every save.
        if (StrUtil.isEmpty(entity.getId())) {
            entity.setCreateTime(DateUtil.date());
        }
        entity.setUpdateTime(DateUtil.date());
        this.saveOrUpdate(entity);
    }

    /**
     * 根据设备编号查询
     */
    public VmChargingQrCode getByDeviceNo(String deviceNo) {
        // Matching is exact here, unlike the substring search in pageList, and deleted records are
        // excluded.
        QueryWrapper<VmChargingQrCode> queryWrapper = new QueryWrapper<VmChargingQrCode>()
                .eq("device_no", deviceNo)
                .eq("is_deleted", 0);
        return this.getOne(queryWrapper);
    }

    /**
     * 删除二维码记录（逻辑删除）
     */
    public void deleteQrCode(String id) {
        VmChargingQrCode entity = this.getById(id);
        // A missing id does nothing; otherwise the record is flagged deleted and its updateTime
        // refreshed.
        if (entity != null) {
            entity.setUpdateTime(DateUtil.date());
            entity.setIsDeleted(1);
            this.updateById(entity);
        }
    }

}
