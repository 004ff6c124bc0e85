/*
 * Manages link rows that tie a device code (indexCode) to related device codes of a given type,
 * where is_deleted 0 marks a live row. togPage lists live links for one device and type, newest
 * first, with an optional keyword search. togEdit and togAdd take parallel lists of related codes,
 * names and coordinates, look up each pair, and batch-insert only the pairs that have no live row
 * yet. togDel soft-deletes a link by setting its flag to 1 instead of removing it.
 */
package com.velvavia.zaxy.jxs.service;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.jxs.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.jxs.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.jxs.mapper.ZjsuTogetherRelevancyDeviceMapper;
import com.velvavia.zaxy.jxs.pojos.dao.ZjsuTogetherRelevancyDevice;
import com.velvavia.zaxy.jxs.pojos.dto.TogAddDTO;
import com.velvavia.zaxy.jxs.pojos.dto.TogEditDTO;
import com.velvavia.zaxy.jxs.pojos.vo.TogPageVo;

import java.util.ArrayList;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ZjsuTogetherRelevancyDeviceService extends ServiceImpl<ZjsuTogetherRelevancyDeviceMapper, ZjsuTogetherRelevancyDevice> {

    /**
     * The column names use the zt and zm aliases, so they must match the table aliases in the
     * mapper's togPage SQL; zm.name comes from a joined table, not from this entity.
     */
    public Page<TogPageVo> togPage(PageDTO dto, String type, String indexCode) {
        QueryWrapper<ZjsuTogetherRelevancyDevice> queryWrapper = new TQueryWrapper<ZjsuTogetherRelevancyDevice>()
                .eq("zt.is_deleted", 0)
                .eq("zt.index_code", indexCode)
                .eq("zt.type", type)
                .orderByDesc("zt.create_time");

        if (StrUtil.isNotEmpty(dto.getKeyword())) {
            // Wrapping the two LIKEs in and(...) produces "... AND (a LIKE ? OR b LIKE ?)", so the
            // OR cannot bypass the deleted, code and type filters.
            queryWrapper.and(condition -> {
                QueryWrapper<ZjsuTogetherRelevancyDevice> like = condition
                        .like(StrUtil.isNotEmpty(dto.getKeyword()), "zt.relevancy_index_code_name", dto.getKeyword()).or()
                        .like(StrUtil.isNotEmpty(dto.getKeyword()), "zm.name", dto.getKeyword());
            });
        }

        return getBaseMapper().togPage(dto.pageObj(), queryWrapper);
    }

    /**
     * One indexCode against many related codes; the rollbackFor setting makes any exception undo
     * the whole batch.
     */
    @Transactional(rollbackFor = Exception.class)
    public void togEdit(TogEditDTO dto) {
        ArrayList<ZjsuTogetherRelevancyDevice> list = new ArrayList<>();
        Integer i = 0;
        // The names and lnglat lists are read by position, so each must have at least as many
        // entries as relevancyIndexCode, or get(i) throws.
        for (String id : dto.getRelevancyIndexCode()) {
            LambdaQueryWrapper<ZjsuTogetherRelevancyDevice> queryWrapper = new TLambdaQueryWrapper<ZjsuTogetherRelevancyDevice>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .eq(ZjsuTogetherRelevancyDevice::getType, dto.getType())
                    .eq(ZjsuTogetherRelevancyDevice::getIndexCode, dto.getIndexCode())
                    .eq(ZjsuTogetherRelevancyDevice::getRelevancyIndexCode, id)
                    .orderByDesc(DaoBase::getCreateTime);

            // The lookup sees only rows already in the table, so a related code that appears twice
            // in the input passes the check twice and is inserted twice.
            ZjsuTogetherRelevancyDevice one = getOne(queryWrapper);

            if (ObjectUtil.isEmpty(one)) {
                ZjsuTogetherRelevancyDevice togetherRelevancyDevice = new ZjsuTogetherRelevancyDevice();
                togetherRelevancyDevice.setIndexCode(dto.getIndexCode());
                togetherRelevancyDevice.setRelevancyIndexCode(id);
                togetherRelevancyDevice.setRelevancyIndexCodeName(dto.getRelevancyIndexCodeName().get(i));
                togetherRelevancyDevice.setLnglat(dto.getLnglat().get(i));
                togetherRelevancyDevice.setType(dto.getType());
                list.add(togetherRelevancyDevice);
            }
            // i advances for skipped codes too, keeping the lists aligned: for codes [A,B,C] where
            // A already exists, B takes names[1] and C takes names[2].
            i++;
        }
        saveBatch(list);
    }

    /**
     * Links every indexCode to every related code, so 2 device codes and 3 related codes give up
     * to 6 new rows.
     */
    @Transactional(rollbackFor = Exception.class)
    public void togAdd(TogAddDTO dto) {
        ArrayList<ZjsuTogetherRelevancyDevice> list = new ArrayList<>();
        for (String indexCode : dto.getIndexCode()) {
            // i is reset for each indexCode, so every device code pairs with the same positional
            // names and coordinates.
            Integer i = 0;
            for (String id : dto.getRelevancyIndexCode()) {
                LambdaQueryWrapper<ZjsuTogetherRelevancyDevice> queryWrapper = new TLambdaQueryWrapper<ZjsuTogetherRelevancyDevice>()
                        .eq(DaoBase::getIsDeleted, 0)
                        .eq(ZjsuTogetherRelevancyDevice::getType, dto.getType())
                        .eq(ZjsuTogetherRelevancyDevice::getIndexCode, indexCode)
                        .eq(ZjsuTogetherRelevancyDevice::getRelevancyIndexCode, id)
                        .orderByDesc(DaoBase::getCreateTime);

                ZjsuTogetherRelevancyDevice one = getOne(queryWrapper);

                if (ObjectUtil.isEmpty(one)) {
                    ZjsuTogetherRelevancyDevice togetherRelevancyDevice = new ZjsuTogetherRelevancyDevice();
                    togetherRelevancyDevice.setIndexCode(indexCode);
                    togetherRelevancyDevice.setRelevancyIndexCode(id);
                    togetherRelevancyDevice.setRelevancyIndexCodeName(dto.getRelevancyIndexCodeName().get(i));
                    togetherRelevancyDevice.setLnglat(dto.getLnglat().get(i));
                    togetherRelevancyDevice.setType(dto.getType());
                    list.add(togetherRelevancyDevice);
                }
                i++;
            }
        }
        // All new rows from every indexCode are inserted together after both loops finish.
        saveBatch(list);
    }

    /**
     * This is a soft delete: the row keeps its data, and the is_deleted = 0 filters in the other
     * methods stop returning it.
     */
    public void togDel(String id) {
        ZjsuTogetherRelevancyDevice byId = getById(id);
        byId.setIsDeleted(1);
        updateById(byId);
    }
}
