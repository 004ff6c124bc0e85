/*
 * Generic base service that adds single-column lookups to MyBatis-Plus ServiceImpl for any mapper
 * and entity whose table has an is_deleted column, plus create_time for lists.
 */
package com.velvavia.zaxy.unvehicle.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

public class TsBaseService<M extends BaseMapper<T>,T> extends ServiceImpl<M,T> {

    /**
     * 根据字段获取
     */
    public T getOneByColumn(String columnName, Object value) {
        // A null, empty string or empty collection value returns null without querying.
        if (ObjectUtil.isEmpty(value)) {
            return null;
        }
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        // columnName goes into the SQL as raw column text.
        queryWrapper.eq(columnName, value);
        queryWrapper.eq("is_deleted", 0);
        // limit 1 keeps getOne from failing when several rows match.
        queryWrapper.last("limit 1");
        return getOne(queryWrapper);
    }

    /**
     * 通过某字段查所有数据
     */
    public List<T> listByColumn(String columnName, Object value, boolean isEq) {
        if (ObjectUtil.isEmpty(value)) {
            return CollUtil.newArrayList();
        }
        QueryWrapper<T> queryWrapper = new QueryWrapper<>();
        if (isEq) {
            queryWrapper.eq(columnName, value);
        } else {
            // With isEq false, all undeleted rows whose column differs from value are returned,
            // newest create_time first.
            queryWrapper.ne(columnName, value);
        }
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.orderByDesc("create_time");
        return list(queryWrapper);
    }

}
