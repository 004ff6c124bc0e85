// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.util;

import cn.hutool.core.util.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Stand-in for the missing shared framework: cleans imported rows. */
public class CharacterUtils {
    private static final String BLANKS = "[\\s\\u00A0\\u3000\\u200B-\\u200D\\u2060\\uFEFF]";

    /** Drops white space and invisible characters from every String field of the bean, in place. */
    public static void removeSymbol(Object bean) {
        if (bean == null) {
            return;
        }
        for (Field field : ReflectUtil.getFields(bean.getClass())) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                String value = (String) ReflectUtil.getFieldValue(bean, field);
                if (value != null) {
                    ReflectUtil.setFieldValue(bean, field, value.replaceAll(BLANKS, ""));
                }
            }
        }
    }
}
