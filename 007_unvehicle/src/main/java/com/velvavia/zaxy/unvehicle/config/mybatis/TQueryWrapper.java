/*
 * String-column counterpart of TLambdaQueryWrapper for MyBatis-Plus QueryWrapper, naming columns
 * by database column strings instead of getter references. Each method adds its condition only
 * when the value is present, silently skips it on null or empty input, and returns this for
 * chaining.
 */
package com.velvavia.zaxy.unvehicle.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Collection;
import java.util.List;

public class TQueryWrapper<T> extends QueryWrapper<T> {

    public TQueryWrapper<T> eqNotEmpty(String column, Object val) {
        if(ObjectUtil.isNotEmpty(val)) {eq(column, val);} return this;
    }

    /**
     * A String argument resolves to this overload, so an empty string is skipped rather than
     * matched as an empty value.
     */
    public TQueryWrapper<T> eqNotEmpty(String column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {eq(column, val);} return this;
    }

    public TQueryWrapper<T> neNotEmpty(String column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {ne(column, val);} return this;
    }

    public TQueryWrapper<T> ltNotEmpty(String column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {lt(column, val);} return this;
    }

    /**
     * inNotEmpty and the Collection overload of eqNotEmpty both emit IN, and only when the
     * collection has at least one element.
     */
    public TQueryWrapper<T> inNotEmpty(String column, List<String> val) {
        if(CollUtil.isNotEmpty(val)) {in(column, val);} return this;
    }

    public TQueryWrapper<T> eqNotEmpty(String column, Collection<?> val) {
        if(CollUtil.isNotEmpty(val)) {in(column, val);} return this;
    }

    public TQueryWrapper<T> eqNotEmptyLike(String column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {like(column, val);} return this;
    }

    public TQueryWrapper<T> eqNotEmptyLikeRight(String column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {likeRight(column, val);} return this;
    }

    /**
     * Same gate as in the lambda wrapper: dto decides whether to add the clause, and val is the
     * raw having SQL.
     */
    public TQueryWrapper<T> eqNotEmptyHaving(String dto, String val) {
        if (CharSequenceUtil.isNotEmpty(dto)) {
            having(val);
        }
        return this;
    }
    
    public TQueryWrapper<T> gtNotEmpty(String column, String val) {
        if(CharSequenceUtil.isNotEmpty(val)) {gt(column, val);} return this;
    }
    /**
     * ObjectUtil treats only a null Integer as empty, so zero still adds the condition.
     */
    public TQueryWrapper<T> gtNotEmpty(String column, Integer val) {
        if(ObjectUtil.isNotEmpty(val)) {gt(column, val);} return this;
    }

    /**
     * Both bounds are required; if either is empty, no condition is added at all rather than a
     * one-sided range.
     */
    public TQueryWrapper<T> betweenNotEmpty(String column, String val, String val2) {
        if(StrUtil.isNotEmpty(val) && StrUtil.isNotEmpty(val2)) {between(column, val, val2);} return this;
    }
}
