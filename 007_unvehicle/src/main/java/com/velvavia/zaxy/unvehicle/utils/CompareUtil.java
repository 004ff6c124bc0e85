/*
 * Reports which properties differ between two objects, keyed by field name, with the new and old
 * value side by side. The bookkeeping fields id, createTime, updateTime and isDeleted are left
 * out.
 */
package com.velvavia.zaxy.unvehicle.utils;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CompareUtil {
    public static Map<String, Map<String, Object>> compareProperties(Object newData, Object oldData) {
        // Either side missing yields null rather than an empty map, so callers must tell the two
        // cases apart.
        if (newData == null || oldData == null) {
            return null;
        }
        Map<String, Map<String, Object>> differences = new HashMap<>();

        // 获取对象的所有属性
        Class<?> clazz = newData.getClass();
        Field[] fields = ReflectUtil.getFields(clazz);

        for (Field field : fields) {
            String fieldName = field.getName();
            if (StrUtil.equalsAny(fieldName,"id","createTime","updateTime","isDeleted")) {
                continue;
            }
            // 获取属性值
            Object newValue = BeanUtil.getFieldValue(newData,fieldName);
            Object oldValue = BeanUtil.getFieldValue(oldData, fieldName);

            // 检查两个值是否不等
            if (newValue != null && (!newValue.equals(oldValue))) {
                Map<String, Object> map = new HashMap<>();
                map.put("newValue", newValue);
                map.put("oldValue", oldValue);
                differences.put(fieldName,map);
            }
        }
        return differences;
    }
}
