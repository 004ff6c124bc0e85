// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util.service;

import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

/** Stand-in for the missing shared framework: the MyBatis-Plus service base of the parts. */
public class TsServiceBase<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {
    /** The first live row whose column equals the value; null for an empty value. */
    public T getOneByColumn(String columnName, Object value) {
        if (ObjectUtil.isEmpty(value)) {
            return null;
        }
        return getOne(new QueryWrapper<T>().eq(columnName, value).eq("is_deleted", 0).last("limit 1"));
    }
}
