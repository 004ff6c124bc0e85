/*
 * Maintains CoreConfigEnum rows through three operations: soft deletion by id, insert-or-update
 * after checking type and name, and a paged search over rows not marked deleted.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.lang.Validator;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.web.mapper.CoreConfigEnumMapper;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CoreConfigEnumService extends TsServiceBase<CoreConfigEnumMapper, CoreConfigEnum> {

    /**
     * This is a soft delete that only sets is_deleted to 1, and an unknown id updates zero rows
     * without error.
     */
    public void enumDel(String id) {
        update(new LambdaUpdateWrapper<CoreConfigEnum>().eq(CoreConfigEnum::getId, id).set(CoreConfigEnum::getIsDeleted, 1));
    }

    public void enumEdit(CoreConfigEnum dto) {
        // Both checks throw before anything is written if the field is null or empty.
        Validator.validateNotEmpty(dto.getType(), "需要key");
        Validator.validateNotEmpty(dto.getName(), "请输入枚举名称");
        saveOrUpdate(dto);
    }

    public List<CoreConfigEnum> enumPage(PageDTO dto, Page<CoreConfigEnum> page) {
        // Deleted rows are excluded and the highest id comes first. page(...) fills the total on
        // the passed Page, so callers read it there, because only the records are returned.
        LambdaQueryWrapper<CoreConfigEnum> wrapper = new TLambdaQueryWrapper<CoreConfigEnum>().likeColumns(dto, CoreConfigEnum::getName, CoreConfigEnum::getRemark).eq(CoreConfigEnum::getIsDeleted, 0).orderByDesc(CoreConfigEnum::getId);
        return page(page, wrapper).getRecords();
    }
}
