/*
 * Extends the MyBatis-Plus string-column query wrapper in the same skip-if-empty style: each
 * builder adds its condition only when its value is present and returns this for chaining. Columns
 * are passed as SQL column names rather than getters.
 */
package com.velvavia.zaxy.config.mybatis;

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
         this.eq(column, val);
      }
      return this;
   }
   public TQueryWrapper<T> eqNotEmpty(String column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.eq(column, val);
      }
      return this;
   }
   public TQueryWrapper<T> neNotEmpty(String column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.ne(column, val);
      }
      return this;
   }

   /** < */
   public TQueryWrapper<T> ltNotEmpty(String column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.lt(column, val);
      }
      return this;
   }
   /**
    * A non-empty list yields column IN (...), and the Collection overload below does the same for
    * any element type.
    */
   public TQueryWrapper<T> inNotEmpty(String column, List<String> val) {
      if (CollUtil.isNotEmpty(val)) {
         this.in(column, val);
      }
      return this;
   }
   public TQueryWrapper<T> eqNotEmpty(String column, Collection<?> val) {
      if (CollUtil.isNotEmpty(val)) {
         this.in(column, val);
      }
      return this;
   }
   public TQueryWrapper<T> eqNotEmptyLike(String column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.like(column, val);
      }
      return this;
   }
   public TQueryWrapper<T> eqNotEmptyLikeRight(String column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.likeRight(column, val);
      }
      return this;
   }
   /**
    * Only q decides whether the clause is added, and val is the HAVING text, used unchanged; for
    * example, q "x" with val "count(*) > 1" appends HAVING count(*) > 1.
    */
   public TQueryWrapper<T> eqNotEmptyHaving(String q, String val) {
      if (CharSequenceUtil.isNotEmpty(q)) {
         this.having(val);
      }
      return this;
   }

   /** > */
   public TQueryWrapper<T> gtNotEmpty(String column, String val) {
      if (CharSequenceUtil.isNotEmpty(val)) {
         this.gt(column, val);
      }
      return this;
   }
   /**
    * For an Integer, ObjectUtil.isNotEmpty rejects only null, so zero still adds column > 0.
    */
   public TQueryWrapper<T> gtNotEmpty(String column, Integer val) {
      if (ObjectUtil.isNotEmpty(val)) {
         this.gt(column, val);
      }
      return this;
   }
   /**
    * Both bounds must be non-empty, so when only one is given no range is applied at all, rather
    * than a one-sided bound.
    */
   public TQueryWrapper<T> betweenNotEmpty(String column, String val, String val2) {
      if (StrUtil.isNotEmpty(val) && StrUtil.isNotEmpty(val2)) {
         this.between(column, val, val2);
      }
      return this;
   }

}
