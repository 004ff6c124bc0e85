/*
 * Compares two objects field by field through reflection. It returns a map from field name to its
 * newValue and oldValue, only for fields whose new value is non-null and differs from the old one.
 * The fields id, createTime, updateTime and isDeleted are skipped.
 */
package com.velvavia.zaxy.vehicle.utils;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CompareUtil {
    public static Map<String, Map<String, Object>> compareProperties(Object newData, Object oldData) {
        // Returns null, not an empty map, when either side is missing.
        if (newData == null || oldData == null) {
            return null;
        }
        Map<String, Map<String, Object>> differences = new HashMap<>();
        Class<?> clazz = newData.getClass();
        // Fields come from newData's class; oldData is read by the same names.
        Field[] fields = ReflectUtil.getFields(clazz);
        for (Field field : fields) {
            String fieldName = field.getName();
            if (StrUtil.equalsAny(fieldName, "id", "createTime", "updateTime", "isDeleted")) continue;
            Object newValue = BeanUtil.getFieldValue(newData, fieldName);
            Object oldValue = BeanUtil.getFieldValue(oldData, fieldName);
            // A null new value is never reported. For example, status "on" against "off" gives
            // {status={newValue=on, oldValue=off}}.
            if (newValue != null && !newValue.equals(oldValue)) {
                Map<String, Object> map = new HashMap<>();
                map.put("newValue", newValue);
                map.put("oldValue", oldValue);
                differences.put(fieldName, map);
            }
        }
        return differences;
    }
}
