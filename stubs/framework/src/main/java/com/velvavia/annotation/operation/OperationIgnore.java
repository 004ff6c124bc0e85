// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.annotation.operation;

import java.lang.annotation.*;

/** Stand-in for the missing shared framework, written from its callers in the parts. */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OperationIgnore {
}
