package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zaxy.mapper.IncidentFilingTypeMapper;
import com.velvavia.zaxy.pojos.dao.IncidentFilingType;
import com.velvavia.zaxy.pojos.dto.manager.filing.FilingTypeEditDTO;
import com.velvavia.zaxy.pojos.vo.manager.fiing.FilingTypePageVo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 归档表 服务实现类
 * </p>
 */
@Service
public class IncidentFilingTypeService extends ServiceImpl<IncidentFilingTypeMapper, IncidentFilingType> {

    /**
     * 归档-删除
     *
     * @param id t_incident_filing_type-id
     */
    public void filingTypeDel(String id) {
        // Soft delete. A missing id or a row with isSystem 1 fails in Validator before anything is
        // written.
        IncidentFilingType filingType = this.getById(id);
        Validator.validateNotNull(filingType, "编号有误");
        Validator.validateFalse(filingType.getIsSystem() == 1, "无法删除系统配置小组");
        filingType.setIsDeleted(1);
        updateById(filingType);
    }


    /**
     * 归档-编辑
     *
     * @param dto FilingTypeEditDTO
     */
    public void filingTypeEdit(FilingTypeEditDTO dto) {
        // On edit the level is cleared before the copy. With the default update strategy, which
        // skips null fields, updateById then keeps the stored level.
        if (StrUtil.isNotEmpty(dto.getId())) {
            dto.setLevel(null);
        }

        IncidentFilingType filingType = BeanUtil.copyProperties(dto, IncidentFilingType.class);

        // Level and rootId are set only for new rows that have a parent. Under a level-1 parent
        // the child is level 2 and its root is that parent. Otherwise, e.g. under a level-2
        // parent, it is one level deeper and shares the parent's root.
        if (StrUtil.isNotEmpty(dto.getParent()) && StrUtil.isEmpty(dto.getId())) {
            IncidentFilingType type = getById(dto.getParent());
            Validator.validateNotNull(type, "父级编号有误");
            if (type.getLevel() == 1) {
                filingType.setLevel(2);
                filingType.setRootId(dto.getParent());
            }else {
                filingType.setLevel(type.getLevel() + 1);
                filingType.setRootId(type.getRootId());
            }
        }

        saveOrUpdate(filingType);
    }


    /**
     * 归档-列表
     *
     * @param parent 父级编号
     * @return List
     */
    public List<FilingTypePageVo> filingTypePage(String parent) {
        // Recursive, one query per node. Parent links must form a tree. Nodes without children get
        // an empty list, never null.
        List<FilingTypePageVo> list = baseMapper.filingTypePage(parent);
        for (FilingTypePageVo vo : list) {
            List<FilingTypePageVo> vos = filingTypePage(vo.getId());
            if (CollUtil.isEmpty(vos)) {
                vo.setList(CollUtil.newArrayList());
                continue;
            }
            vo.setList(vos);
        }
        return list;
    }
}
