/*
 * Adds conditional filters to the string-column QueryWrapper: each method appends its comparison
 * only when the value is non-empty and returns this for chaining. Column names are plain strings
 * used as written, so they must be database column names rather than entity properties.
 */
package com.velvavia.zaxy.jxs.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Collection;
import java.util.List;

public class TQueryWrapper<T> extends QueryWrapper<T> {

    public TQueryWrapper<T> eqNotEmpty(String column, Object val) {
        if (ObjectUtil.isNotEmpty(val)) {
            eq(column, val);
        }
        return this;
    }



    public TQueryWrapper<T> eqNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            eq(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> neNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            ne(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> ltNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            lt(column, val);
        }
        return this;
    }


    /**
     * Both inNotEmpty and the Collection overload of eqNotEmpty emit IN; this form only narrows
     * the elements to strings.
     */
    public TQueryWrapper<T> inNotEmpty(String column, List<String> val) {
        if (CollUtil.isNotEmpty(val)) {
            in(column, val);
        }
        return this;
    }


    public TQueryWrapper<T> eqNotEmpty(String column, Collection<?> val) {
        if (CollUtil.isNotEmpty(val)) {
            in(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> eqNotEmptyLike(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            like(column, val);
        }
        return this;
    }

    /**
     * dto only gates the call; val is the HAVING text that gets added.
     */
    public TQueryWrapper<T> eqNotEmptyHaving(String dto, String val) {
        if (CharSequenceUtil.isNotEmpty(dto)) {
            having(val);
        }
        return this;
    }

    public TQueryWrapper<T> gtNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            gt(column, val);
        }
        return this;
    }

    /**
     * Only null counts as empty for an Integer, so a value of 0 still adds gt(column, 0).
     */
    public TQueryWrapper<T> gtNotEmpty(String column, Integer val) {
        if (ObjectUtil.isNotEmpty(val)) {
            gt(column, val);
        }
        return this;
    }

    /**
     * If either bound is empty the whole range is dropped rather than left open at one end.
     */
    public TQueryWrapper<T> betweenNotEmpty(String column, String val, String val2) {
        if (StrUtil.isNotEmpty(val)&&StrUtil.isNotEmpty(val2)) {
            between(column, val,val2);
        }
        return this;
    }

}
