/*
 * Extends the MyBatis-Plus lambda query wrapper with builders that add a condition only when the
 * supplied value is non-empty, so callers can chain optional filters without their own if checks.
 * Each builder returns this, so calls can be chained.
 */
package com.velvavia.zaxy.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.velvavia.util.pojos.PageDTO;

import java.util.Collection;

public class TLambdaQueryWrapper<T> extends LambdaQueryWrapper<T> {
   public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T,?> column, Object val) {
      if (ObjectUtil.isNotEmpty(val)) {
         this.eq(column, val);
      }
      return this;
   }
   /**
    * Despite the eq name, a non-empty collection becomes an IN condition, and a null or empty one
    * adds nothing; for example, [3, 5] yields column IN (3, 5).
    */
   public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T,?> column, Collection<?> val) {
      if (CollUtil.isNotEmpty(val)) {
         this.in(column, val);
      }
      return this;
   }
   public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T,?> column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.eq(column, val);
      }
      return this;
   }
   public TLambdaQueryWrapper<T> neNotEmpty(SFunction<T,?> column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.ne(column, val);
      }
      return this;
   }
   public TLambdaQueryWrapper<T> eqNotEmptyLike(SFunction<T,?> column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.like(column, val);
      }
      return this;
   }
   public TLambdaQueryWrapper<T> eqNotEmptyLikeRight(SFunction<T,?> column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.likeRight(column, val);
      }
      return this;
   }
   /**
    * Only q is tested, and val is the HAVING text that is added when q is non-empty.
    */
   public TLambdaQueryWrapper<T> eqNotEmptyHaving(String q, String val) {
      if (CharSequenceUtil.isNotEmpty(q)) {
         this.having(val);
      }
      return this;
   }

   /** > */
   public TLambdaQueryWrapper<T> gtNotEmpty(SFunction<T,?> column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.gt(column, val);
      }
      return this;
   }

   @SafeVarargs
   public final LambdaQueryWrapper<T> likeColumns(PageDTO pageDTO, SFunction<T,?>... columns) {
      String keyword = StrUtil.trim(pageDTO.getKeyword());
      // A null keyword, a keyword that is empty after trimming, or no columns at all leaves the
      // wrapper unchanged.
      if (StrUtil.isEmpty(keyword) || columns == null || columns.length <= 0) return this;
      // The LIKE conditions are nested inside one bracketed group, so the ORs between columns stay
      // inside a single AND with the rest of the conditions.
      return this.and(s -> {
         for (SFunction<T,?> column : columns) {
            s.like(column, keyword).or();
         }
      });
   }
}
