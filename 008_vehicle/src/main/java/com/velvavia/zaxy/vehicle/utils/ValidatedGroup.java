/*
 * Declares twenty empty marker interfaces to serve as Bean Validation groups, plus a sequence that
 * checks them in order from Group1 to Group20 and then Default.
 */
package com.velvavia.zaxy.vehicle.utils;

import javax.validation.GroupSequence;
import javax.validation.groups.Default;

public class ValidatedGroup {
    public interface Group1 {
    }

    public interface Group2 {
    }

    public interface Group3 {
    }

    public interface Group4 {
    }

    public interface Group5 {
    }

    public interface Group6 {
    }

    public interface Group7 {
    }

    public interface Group8 {
    }

    public interface Group9 {
    }

    public interface Group10 {
    }

    public interface Group11 {
    }

    public interface Group12 {
    }

    public interface Group13 {
    }

    public interface Group14 {
    }

    public interface Group15 {
    }

    public interface Group16 {
    }

    public interface Group17 {
    }

    public interface Group18 {
    }

    public interface Group19 {
    }

    public interface Group20 {
    }

    /**
     * In a group sequence, validation stops at the first group that has violations. A later group,
     * and Default, runs only when every earlier group passes. So a not-empty check placed in
     * Group1 is reported alone, before a format check in Group2 can run.
     */
    @GroupSequence({Group1.class, Group2.class, Group3.class, Group4.class, Group5.class,
            Group6.class, Group7.class, Group8.class, Group9.class, Group10.class,
            Group11.class, Group12.class, Group13.class, Group14.class, Group15.class,
            Group16.class, Group17.class, Group18.class, Group19.class, Group20.class, Default.class})
    public interface OrderByGroupNum {
    }
}
