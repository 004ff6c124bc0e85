/*
 * Extends the MyBatis-Plus lambda query wrapper with methods that add a condition only when the
 * value is non-empty, each returning this for chaining. Optional request filters can then be
 * chained without if statements. Overload choice is by static argument type: a Collection becomes
 * IN, while a String or Object becomes equality. likeColumns groups a keyword LIKE over several
 * columns.
 */
package com.velvavia.zaxy.alarm.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.velvavia.util.pojos.PageDTO;

import java.util.Collection;

/**
 * 增加 if条件
 */
public class TLambdaQueryWrapper<T> extends LambdaQueryWrapper<T> {

    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Object val) {
        if (ObjectUtil.isNotEmpty(val)) {
            super.eq(column, val);
        }
        return this;
    }

    /**
     * Despite the name, a non-empty collection produces an IN condition rather than equality.
     */
    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Collection<?> val) {
        if (CollUtil.isNotEmpty(val)) {
            super.in(column, val);
        }
        return this;
    }

    /**
     * Chosen at compile time for String arguments; whitespace such as " " is non-empty and still
     * adds the condition.
     */
    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            super.eq(column, val);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> eqNotEmptyLike(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            super.like(column, val);
        }
        return this;
    }

    /**
     * The test is on dto, while val is the raw HAVING text passed on unchanged.
     */
    public TLambdaQueryWrapper<T> eqNotEmptyHaving(String dto, String val) {
        if (CharSequenceUtil.isNotEmpty(dto)) {
            super.having(val);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> gtNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            super.gt(column, val);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> inNotEmpty(SFunction<T, ?> column, Collection<?> val) {
        if (ObjectUtil.isNotEmpty(val)) {
            super.in(column, val);
        }
        return this;
    }

    /**
     * The declared return type is the base wrapper, so later calls in a chain see only base
     * methods.
     */
    @SafeVarargs
    public final LambdaQueryWrapper<T> likeColumns(PageDTO pageDTO, SFunction<T, ?>... columns) {
        // Trimming makes a whitespace-only keyword count as empty; pageDTO itself must be
        // non-null.
        final String keyword = StrUtil.trim(pageDTO.getKeyword());
        if (StrUtil.isEmpty(keyword) || columns == null || columns.length <= 0) return this;
        // Wrapping in and(...) parenthesises the ORs, e.g. keyword "ab" with columns name and code
        // gives AND (name LIKE '%ab%' OR code LIKE '%ab%').
        super.and(s -> {
            for (SFunction<T, ?> column : columns) {
                s.like(column, keyword).or();
            }
        });
        return this;
    }
}
