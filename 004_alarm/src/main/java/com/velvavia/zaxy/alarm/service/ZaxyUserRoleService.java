/*
 * Keeps user-to-role-and-campus assignments. Edits copy role and campus from the request and fill
 * name, avatar, phone and sex from the Redis-cached user; deletes only set the is_deleted flag,
 * and both the paged list and the role lookup skip such rows.
 */
package com.velvavia.zaxy.alarm.service;

import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.alarm.mapper.ZaxyUserRoleMapper;
import com.velvavia.zaxy.alarm.pojos.dao.ZaxyUserRole;
import com.velvavia.zaxy.alarm.pojos.dto.UserRoleDTO;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ZaxyUserRoleService extends ServiceImpl<ZaxyUserRoleMapper, ZaxyUserRole> {
    @Resource
    RedisDataService redisDataService;

    /**
     * 分页查询
     *
     * @param dto 查询条件
     * @return 结果
     */
    public Page<ZaxyUserRole> userRolePage(PageDTO dto) {
        QueryWrapper<ZaxyUserRole> wrapper = new QueryWrapper<>();
        // Live rows only, newest first, with fuzzy matching on name alone.
        wrapper.eq("is_deleted", 0);
        wrapper.orderByDesc("create_time");
        dto.likeColumns(wrapper, new String[]{"name"});
        return this.page(dto.pageObj(), wrapper);
    }

    /**
     * 编辑
     *
     * @param dto 编辑用户角色
     */
    public void edit(UserRoleDTO dto) {
        // A fresh entity is built from the dto; saveOrUpdate inserts when id is null and otherwise
        // updates the row with that id, inserting if none exists.
        ZaxyUserRole record = new ZaxyUserRole();
        record.setId(dto.getId());
        record.setUserId(dto.getUserId());
        record.setCampusNo(dto.getCampusNo());
        record.setCampusName(dto.getCampusName());
        record.setRole(dto.getRole());
        // When no cached user is found the profile fields stay null.
        RedisUser user = redisDataService.getUser(dto.getUserId());
        if (user != null) {
            record.setAvatar(user.getAvatar());
            record.setName(user.getName());
            record.setPhone(user.getPhone());
            // The cached sex is a string and is parsed into the entity's integer.
            record.setSex(NumberUtil.parseInt(user.getSex()));
        }
        this.saveOrUpdate(record);
    }

    /**
     * 删除
     *
     * @param id 记录id
     */
    public void del(String id) {
        // Soft delete: the row stays but is hidden from the page and from the role lookup.
        this.update(Wrappers.lambdaUpdate(ZaxyUserRole.class)
                .eq(ZaxyUserRole::getId, id)
                .set(ZaxyUserRole::getIsDeleted, 1));
    }

    /**
     * 获取角色和校区
     *
     * @param bean 当前用户令牌信息
     * @return 用户角色，不存在时为 null
     */
    public ZaxyUserRole getRoleAndCampusNo(TokenBean bean) {
        // limit 1 keeps getOne from failing when a user has several live rows; null means the user
        // has no role.
        ZaxyUserRole one = this.getOne(Wrappers.lambdaQuery(ZaxyUserRole.class)
                .eq(ZaxyUserRole::getUserId, bean.getId())
                .eq(ZaxyUserRole::getIsDeleted, 0)
                .last("limit 1"));
        return one;
    }
}
