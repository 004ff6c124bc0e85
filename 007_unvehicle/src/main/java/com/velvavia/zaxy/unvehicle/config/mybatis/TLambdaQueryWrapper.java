/*
 * Extends MyBatis-Plus's lambda query wrapper with conditional builders: each method adds its
 * condition only when the value is present, so a search can pass every filter field in one chain
 * and unset fields simply drop out. The methods return this, so calls chain. Java overload
 * resolution on the value's static type decides which emptiness check runs: Strings by null or
 * length, Collections by size (turned into an IN clause), Dates and other objects through
 * ObjectUtil. likeColumns is the exception: it takes a keyword from a PageDTO and ORs it across
 * several columns.
 */
package com.velvavia.zaxy.unvehicle.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.velvavia.util.pojos.PageDTO;

import java.util.Collection;
import java.util.Date;

public class TLambdaQueryWrapper<T> extends LambdaQueryWrapper<T> {
    // 字段非空
    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Object val) {
        // ObjectUtil.isNotEmpty rejects null and, for strings, collections, maps and arrays, also
        // their empty form.
        if(ObjectUtil.isNotEmpty(val)) {eq(column, val);} return this;
    }

    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Collection<?> val) {
        // An empty collection would give an IN with no values, so the condition is skipped
        // instead; note that this overload emits IN, not equality.
        if(CollUtil.isNotEmpty(val)) {in(column, val);} return this;
    }

    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {eq(column, val);} return this;
    }
    public TLambdaQueryWrapper<T> neNotEmpty(SFunction<T, ?> column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {ne(column, val);} return this;
    }

    /**
     * MyBatis-Plus like wraps the value in % on both sides, while likeRight below only appends %,
     * matching values that start with val.
     */
    public TLambdaQueryWrapper<T> eqNotEmptyLike(SFunction<T, ?> column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {like(column, val);} return this;
    }

    public TLambdaQueryWrapper<T> eqNotEmptyLikeRight(SFunction<T, ?> column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {likeRight(column, val);} return this;
    }

    /**
     * Only the first argument is checked; the second is handed to having as a raw SQL fragment.
     */
    public TLambdaQueryWrapper<T> eqNotEmptyHaving(String dto, String val) {
        if (CharSequenceUtil.isNotEmpty(dto)) {
            having(val);
        }
        return this;
    }
    // 大于\小于\大于等于\小于等于
    public TLambdaQueryWrapper<T> gtNotEmpty(SFunction<T, ?> column, String val) {
        // The string is passed as is, so the comparison follows the database's rules for the
        // column type.
        if(CharSequenceUtil.isNotEmpty(val)) {gt(column, val);} return this;
    }
    public TLambdaQueryWrapper<T> gtNotEmpty(SFunction<T, ?> column, Date val) {
        if(ObjectUtil.isNotEmpty(val)) {gt(column, val);} return this;
    }
    public TLambdaQueryWrapper<T> ltNotEmpty(SFunction<T, ?> column, Date val) {
        if(ObjectUtil.isNotEmpty(val)) {lt(column, val);} return this;
    }
    public TLambdaQueryWrapper<T> geNotEmpty(SFunction<T, ?> column, Date val) {
        if(ObjectUtil.isNotEmpty(val)) {ge(column, val);} return this;
    }
    public TLambdaQueryWrapper<T> leNotEmpty(SFunction<T, ?> column, Date val) {
        if(ObjectUtil.isNotEmpty(val)) {le(column, val);} return this;
    }
    public TLambdaQueryWrapper<T> geNotEmpty(SFunction<T, ?> column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {ge(column, val);} return this;
    }
    public TLambdaQueryWrapper<T> leNotEmpty(SFunction<T, ?> column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {le(column, val);} return this;
    }

    /**
     * 匹配多个字段
     */
    @SafeVarargs
    public final LambdaQueryWrapper<T> likeColumns(PageDTO pageDTO, SFunction<T, ?> ... columns) {
        // Surrounding whitespace is trimmed first, so a keyword of only spaces adds no condition.
        String keyword = StrUtil.trim(pageDTO.getKeyword());
        if (!StrUtil.isEmpty(keyword) && columns != null && columns.length > 0) {
            // The column conditions go inside one nested and(...), joined by or, so they stay
            // grouped against other conditions; e.g. columns name and no with keyword "ab" match
            // rows where either column contains "ab".
            return and(s -> {
                for (SFunction<T, ?> column : columns) {
                    s.like(column, keyword).or();
                }
            });
        }
        // The declared return type is the base LambdaQueryWrapper, so methods of this class cannot
        // be chained after it without a cast.
        return this;
    }

}
