/*
 * Offers the same skip-if-empty conditions for the string-column query wrapper, where column names
 * are raw SQL identifiers. Each method adds at most one condition and returns this.
 */
package com.velvavia.zaxy.alarm.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Collection;
import java.util.List;

/**
 * 增加 if条件
 */
public class TQueryWrapper<T> extends QueryWrapper<T> {

    public TQueryWrapper<T> eqNotEmpty(String column, Object val) {
        if (ObjectUtil.isNotEmpty(val)) super.eq(column, val);
        return this;
    }

    public TQueryWrapper<T> eqNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) super.eq(column, val);
        return this;
    }

    public TQueryWrapper<T> ltNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) super.lt(column, val);
        return this;
    }

    /**
     * Both this method and the Collection overload of eqNotEmpty add IN; this one accepts only
     * List<String>.
     */
    public TQueryWrapper<T> inNotEmpty(String column, List<String> val) {
        if (CollUtil.isNotEmpty(val)) super.in(column, val);
        return this;
    }

    public TQueryWrapper<T> eqNotEmpty(String column, Collection<?> val) {
        if (CollUtil.isNotEmpty(val)) super.in(column, val);
        return this;
    }

    public TQueryWrapper<T> eqNotEmptyLike(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) super.like(column, val);
        return this;
    }

    public TQueryWrapper<T> eqNotEmptyHaving(String dto, String val) {
        // As in the lambda wrapper, dto gates the condition and val is the HAVING text.
        if (CharSequenceUtil.isNotEmpty(dto)) super.having(val);;
        return this;
    }

    public TQueryWrapper<T> gtNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) super.gt(column, val);;
        return this;
    }

    /**
     * Both bounds must be non-empty: with "10" and "20" it adds column BETWEEN '10' AND '20', but
     * if either bound is empty nothing is added, not even a one-sided condition.
     */
    public TQueryWrapper<T> gtNotEmptyBetween(String column, String val, String val2) {
        if (StrUtil.isNotEmpty(val) && StrUtil.isNotEmpty(val2)) {
            super.between(column, val, val2);
        }
        return this;
    }
}
