/*
 * Extends the MyBatis-Plus lambda query wrapper with conditional filters: each method adds its
 * condition only when the given value is present and returns the same wrapper, so optional request
 * fields can be chained in and skipped when blank. Emptiness follows Hutool checks, so null, empty
 * strings and empty collections all add nothing.
 */
package com.velvavia.zaxy.jxs.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.velvavia.util.pojos.PageDTO;

import java.util.Collection;

public class TLambdaQueryWrapper<T> extends LambdaQueryWrapper<T> {

    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Object val) {
        if (ObjectUtil.isNotEmpty(val)) {
            eq(column, val);
        }
        return this;
    }

    /**
     * A non-empty collection becomes an IN condition; a null or empty one adds nothing instead of
     * an empty IN list.
     */
    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Collection<?> val) {
        if (CollUtil.isNotEmpty(val)) {
            in(column, val);
        }
        return this;
    }


    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            eq(column, val);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> eqNotEmptyLike(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            like(column, val);
        }
        return this;
    }

    /**
     * The first argument only decides whether to add anything; val is the HAVING text itself.
     */
    public TLambdaQueryWrapper<T> eqNotEmptyHaving(String dto, String val) {
        if (CharSequenceUtil.isNotEmpty(dto)) {
            having(val);
        }
        return this;
    }

    /**
     * Both bounds are required; a single non-empty bound adds no range at all.
     */
    public TLambdaQueryWrapper<T> betweenNotEmpty(SFunction<T, ?> column, String val, String val2) {
        if (StrUtil.isNotEmpty(val) && StrUtil.isNotEmpty(val2)) {
            between(column,val, val2);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> neNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            ne(column, val);
        }
        return this;
    }

    /**
     * 模糊搜索
     *
     * @param pageDTO 关键字
     * @param columns 限定列
     * @return 查询条件
     */
    @SafeVarargs
    public final LambdaQueryWrapper<T> likeColumns(PageDTO pageDTO, SFunction<T, ?>... columns) {
        // The keyword is trimmed first, so a keyword of only spaces adds no condition.
        final var keyword = StrUtil.trim(pageDTO.getKeyword());
        if (StrUtil.isEmpty(keyword) || columns == null || columns.length <= 0) {
            return this;
        }
        // The LIKE matches are joined by OR inside one nested group that is ANDed onto the rest,
        // so columns name and code give AND (name LIKE '%k%' OR code LIKE '%k%').
        return and(s -> {
            for (final var column : columns) {
                s.like(column, keyword).or();
            }
        });
    }
}
