/*
 * Pages read records for the admin view, keeping non-deleted rows and, when isRead is non-null,
 * only rows with that status (readOver sets 1). The DTO keyword searches the sur_name and sur_no
 * columns, which are the names exposed by the mapper's readPage query.
 */
package com.velvavia.zaxy.sedu.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.zaxy.sedu.mapper.SeduUserReadMapper;
import com.velvavia.zaxy.sedu.pojos.dao.SeduUserRead;
import com.velvavia.zaxy.sedu.pojos.vo.UserReadVo;

import org.springframework.stereotype.Service;

@Service
public class SeduUserReadService extends ServiceImpl<SeduUserReadMapper, SeduUserRead> {


    public com.baomidou.mybatisplus.extension.plugins.pagination.Page<UserReadVo> readPage(PageDTO pageDTO,Integer isRead) {
        QueryWrapper<SeduUserRead> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("sur_is_deleted", 0)
                .eq(isRead !=null,"sur_status",isRead);
        pageDTO.likeColumns(queryWrapper,  "sur_name","sur_no");
        return baseMapper.readPage(pageDTO.pageObj(), queryWrapper);
    }
}
