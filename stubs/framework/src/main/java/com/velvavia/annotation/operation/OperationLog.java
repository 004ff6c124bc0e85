// Stand-in (framework), not the real thing: see README.md, Stand-ins.
package com.velvavia.annotation.operation;

import java.lang.annotation.*;

/** Stand-in for the missing shared framework, written from its callers in the parts. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OperationLog {
    String title();

    String subject();

    /** Request-body property whose emptiness means insert rather than update. */
    String insertKey() default "";
}
