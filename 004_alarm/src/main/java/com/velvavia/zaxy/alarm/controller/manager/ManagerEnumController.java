/*
 * Manages configuration enum entries directly through CoreConfigEnumMapper, behind the enum role
 * in the system group. Listing builds a paged query over rows not flagged as deleted. Editing
 * rejects a name already used within the same type, then inserts or updates depending on whether
 * an id was supplied. Deletion only sets is_deleted to 1, so deleted rows drop out of both the
 * list and the duplicate check.
 */
package com.velvavia.zaxy.alarm.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.web.mapper.CoreConfigEnumMapper;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.zaxy.alarm.pojos.dto.EnumTypeDTO;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/enum/")
@RoleAuthority(value = "enum", group = "system")
public class ManagerEnumController {
	@Resource
	CoreConfigEnumMapper coreConfigEnumMapper;

	@GetMapping("/list")
	public ApiResp<List<CoreConfigEnum>> editEnum(EnumTypeDTO dto) {
		QueryWrapper<CoreConfigEnum> wrapper = new QueryWrapper<>();
		wrapper.eq("is_deleted", 0);
		// The type and ext filters apply only when a value is given; e.g. type=color with an empty
		// ext filters on type alone. Rows sort by type, then by sort within each type.
		wrapper.eq(StrUtil.isNotEmpty(dto.getType()), "type", dto.getType());
		wrapper.eq(StrUtil.isNotEmpty(dto.getExt()), "ext", dto.getExt());
		wrapper.orderByAsc("type", "sort");
		// likeColumns receives name and ext as the columns for the DTO's fuzzy search.
		dto.likeColumns(wrapper, "name", "ext");
		Page<CoreConfigEnum> records = dto.pageObj();
		// selectPage fills records in place, so the same Page object then carries both the rows
		// and the total.
		coreConfigEnumMapper.selectPage(records, wrapper);
		return ApiResp.respOK(records.getRecords(), records.getTotal());
	}

	@PostMapping("edit")
	public ApiResp<String> editEnum(@RequestBody @Valid CoreConfigEnum coreConfigEnum){
		CoreConfigEnum one = coreConfigEnumMapper.selectOne(
				Wrappers.lambdaQuery(CoreConfigEnum.class)
						.eq(CoreConfigEnum::getIsDeleted, 0)
						.eq(CoreConfigEnum::getType, coreConfigEnum.getType())
						.eq(CoreConfigEnum::getName, coreConfigEnum.getName())
						// an enum being edited must not collide with itself
						.ne(StrUtil.isNotBlank(coreConfigEnum.getId()), CoreConfigEnum::getId, coreConfigEnum.getId())
						.last("limit 1")
		);
		// Any hit means another live row of this type already has the name. E.g. renaming id 5 to
		// a name held by id 7 of the same type fails, but re-saving id 5 under its own name passes
		// because of the ne clause.
		if(one != null) {
			throw new ApiException("该类型枚举名称已存在");
		}
		// A blank id means a new entry. Otherwise the row with that id is updated from the
		// submitted fields.
		if(StrUtil.isBlank(coreConfigEnum.getId())) {
			coreConfigEnumMapper.insert(coreConfigEnum);
		}else{
			coreConfigEnumMapper.updateById(coreConfigEnum);
		}
		return ApiResp.respOK("");
	}

	@PostMapping("deleted")
	public ApiResp<String> deleted(@RequestBody @Valid IdDTO dto){
		// The entity argument is null, so only the set clause writes and all other columns stay
		// untouched.
		coreConfigEnumMapper.update(null,
				Wrappers.lambdaUpdate(CoreConfigEnum.class)
						.eq(CoreConfigEnum::getId, dto.getId())
					.set(CoreConfigEnum::getIsDeleted, 1)
		);
		return ApiResp.respOK("");
	}
}
