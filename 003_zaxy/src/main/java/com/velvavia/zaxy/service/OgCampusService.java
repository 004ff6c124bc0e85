/*
 * Manages campus rows through the inherited MyBatis-Plus service. Edits reject a name already held
 * by another live campus, and new campuses get the next zero-padded number. Deletion only sets the
 * is-deleted flag, and both listings skip such rows and show the highest id first.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.OgCampusMapper;
import com.velvavia.zaxy.pojos.dao.OgCampus;
import com.velvavia.zaxy.pojos.dto.organ.campus.CampusEditDTO;
import com.velvavia.zaxy.pojos.vo.NoNameVo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 表服务实现类
 */
@Service
public class OgCampusService extends ServiceImpl<OgCampusMapper, OgCampus> {


    /**
     * Adds one to the mapper's largest number and left-pads it with zeros to that number's width,
     * e.g. "0012" gives 13 and then "0013". A number that outgrows the width, such as "999"
     * becoming "1000", is returned longer rather than cut.
     */
    public String setNumber() {
        String lastNo = this.getBaseMapper().maxNo();
        long no = NumberUtil.parseLong(lastNo) + 1;
        return StrUtil.fillBefore(String.valueOf(no), '0', lastNo.length());
    }

    /**
     * Soft delete: the row stays in the table with is-deleted set to 1, which the edit check and
     * both listings filter out.
     */
    public void campusDel(String id) {
        this.update(null, new LambdaUpdateWrapper<OgCampus>()
                .eq(OgCampus::getId, id)
                .set(DaoBase::getIsDeleted, 1));
    }

    public void campusEdit(CampusEditDTO campusEditDTO) {
        // When the DTO carries an id that row is excluded, so re-saving its own name passes;
        // validateNull throws with the duplicate message if any other live campus has the name.
        OgCampus one = this.getOne(new LambdaQueryWrapper<OgCampus>()
                .ne(StrUtil.isNotEmpty(campusEditDTO.getId()), DaoBase::getId, campusEditDTO.getId())
                .eq(DaoBase::getIsDeleted, 0)
                .eq(OgCampus::getName, campusEditDTO.getName())
                .last("limit 1")
        );
        Validator.validateNull(one, "校区重复");
        OgCampus ec = BeanUtil.copyProperties(campusEditDTO, OgCampus.class);
        // Only a campus without an id is numbered; updates keep the stored number.
        if (StrUtil.isEmpty(campusEditDTO.getId()))
            ec.setNo(setNumber());
        this.saveOrUpdate(ec);
    }

    public List<OgCampus> campusPage(PageDTO pageDTO, Page<OgCampus> pageInfo) {
        LambdaQueryWrapper<OgCampus> qw = new TLambdaQueryWrapper<OgCampus>()
                .likeColumns(pageDTO, OgCampus::getName, OgCampus::getRemark)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getId);
        Page<OgCampus> page = this.page(pageInfo, qw);
        return page.getRecords();
    }

    public List<NoNameVo> campusList(String name) {
        LambdaQueryWrapper<OgCampus> qw = new TLambdaQueryWrapper<OgCampus>()
                .eqNotEmptyLike(OgCampus::getName, name)
                .eq(DaoBase::getIsDeleted, 0)
                .orderByDesc(DaoBase::getId);
        List<OgCampus> list = this.list(qw);
        return BeanUtil.copyToList(list, NoNameVo.class);
    }
}
