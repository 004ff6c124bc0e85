/*
 * Manages charging configuration rows through MyBatis-Plus: paged listing into a page the caller
 * supplies, insert-or-update from a save DTO, soft deletion, and lookup of the config that applies
 * to a prompt type and score. Every read filters on is_deleted = 0, so rows removed by
 * deleteConfig drop out of both paging and matching. getMatchingConfig tries an enabled
 * type-specific row first and falls back to the enabled default row.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.unvehicle.mapper.VmChargingConfigMapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmChargingConfig;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingConfigPageDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.charging.ChargingConfigSaveDTO;
import com.velvavia.zaxy.unvehicle.pojos.vo.ChargingConfigVO;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * 充值配置服务
 *
 * @Package com.velvavia.zaxy.unvehicle.service
 */
@Service
public class VmChargingConfigService extends ServiceImpl<VmChargingConfigMapper, VmChargingConfig> {

    /**
     * 分页查询配置
     */
    public void pageList(ChargingConfigPageDTO dto, Page<ChargingConfigVO> page) {
        // Only live rows are listed, newest first; each optional filter below is added only when
        // its DTO field is non-empty or non-null, so an empty DTO lists every live row.
        QueryWrapper<VmChargingConfig> queryWrapper = new QueryWrapper<VmChargingConfig>()
                .eq("is_deleted", 0)
                .orderByDesc("create_time");

        if (StrUtil.isNotEmpty(dto.getPromptType())) {
            queryWrapper.eq("prompt_type", dto.getPromptType());
        }
        if (StrUtil.isNotEmpty(dto.getVerifyResult())) {
            queryWrapper.eq("verify_result", dto.getVerifyResult());
        }
        if (dto.getIsEnabled() != null) {
            queryWrapper.eq("is_enabled", dto.getIsEnabled());
        }

        // The query runs on an entity page built from the caller's paging values, and the caller's
        // VO page is then filled in place with converted records and the total, since nothing is
        // returned.
        Page<VmChargingConfig> entityPage = new Page<>(page.getCurrent(), page.getSize());
        Page<VmChargingConfig> result = this.page(entityPage, queryWrapper);

        List<ChargingConfigVO> voList = result.getRecords().stream().map(entity -> {
            ChargingConfigVO vo = BeanUtil.copyProperties(entity, ChargingConfigVO.class);
            vo.setCreateTime(DateUtil.formatDateTime(entity.getCreateTime()));
            vo.setUpdateTime(DateUtil.formatDateTime(entity.getUpdateTime()));
            return vo;
        }).collect(Collectors.toList());

        page.setRecords(voList);
        page.setTotal(result.getTotal());
    }

    /**
     * 保存配置（新增或更新）
     */
    public void saveConfig(ChargingConfigSaveDTO dto) {
        VmChargingConfig entity = BeanUtil.copyProperties(dto, VmChargingConfig.class);
        // A blank id marks a new row, so only then is createTime stamped; updateTime is stamped on
        // both paths before saveOrUpdate chooses insert or update.
        if (StrUtil.isEmpty(entity.getId())) {
            entity.setCreateTime(DateUtil.date());
        }
        entity.setUpdateTime(DateUtil.date());
        this.saveOrUpdate(entity);
    }

    /**
     * 删除配置（逻辑删除）
     */
    public void deleteConfig(String id) {
        VmChargingConfig entity = this.getById(id);
        // An unknown id is ignored; otherwise the row is kept and only flagged is_deleted = 1.
        if (entity != null) {
            entity.setUpdateTime(DateUtil.date());
            entity.setIsDeleted(1);
            this.updateById(entity);
        }
    }

    /**
     * 根据图片类型和积分获取匹配的配置
     *
     * @param promptType 图片类型
     * @param score      扣分（非扣分类型可为null）
     * @return 匹配的配置，未找到返回null
     */
    public VmChargingConfig getMatchingConfig(String promptType, Integer score) {
        VmChargingConfig config = null;

        // For the 扣分 type a score of 5 matches a row with score_min 3 and score_max 10; with a
        // null score the le/ge conditions are skipped and only rows whose bounds are both null
        // match.
        if ("扣分".equals(promptType)) {
            // 扣分类型：需要匹配积分区间
            config = this.getOne(new QueryWrapper<VmChargingConfig>()
                    .eq("is_deleted", 0)
                    .eq("prompt_type", promptType)
                    .eq("is_enabled", 1)
                    .le(score != null, "score_min", score)
                    .ge(score != null, "score_max", score)
                    .isNull(score == null, "score_min")
                    .isNull(score == null, "score_max")
                    .last("limit 1"));
        } else {
            // 非扣分类型：直接匹配promptType
            config = this.getOne(new QueryWrapper<VmChargingConfig>()
                    .eq("is_deleted", 0)
                    .eq("prompt_type", promptType)
                    .eq("is_enabled", 1)
                    .last("limit 1"));
        }

        // 如果没找到匹配配置，使用默认配置
        if (config == null) {
            // The fallback ignores prompt type, and limit 1 takes whichever enabled default row
            // the database returns first; with none, the method returns null.
            config = this.getOne(new QueryWrapper<VmChargingConfig>()
                    .eq("is_deleted", 0)
                    .eq("is_default", 1)
                    .eq("is_enabled", 1)
                    .last("limit 1"));
        }

        return config;
    }
}
