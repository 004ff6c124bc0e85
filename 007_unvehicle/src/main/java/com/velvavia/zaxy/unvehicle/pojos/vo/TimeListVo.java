/*
 * Groups the TimeVo slots of one date and point, and provides an in-place sort for lists of such
 * groups.
 */
package com.velvavia.zaxy.unvehicle.pojos.vo;

import lombok.Data;

import java.util.Comparator;
import java.util.List;

/**
 * 某天可预约的时段
 */
@Data
public class TimeListVo {
    private String id;
    private String date;
    private String day;
    private String pointId;
    private List<TimeVo> timeVos;

    public static void sortByDateAndDay(List<TimeListVo> list) {
        // Sorts in place by date, then by day, comparing Strings in natural order with nulls last,
        // so a null date follows every dated entry and day "10" sorts before "9".
        list.sort(Comparator.comparing(TimeListVo::getDate, Comparator.nullsLast(Comparator.naturalOrder()))
                .thenComparing(TimeListVo::getDay, Comparator.nullsLast(Comparator.naturalOrder())));
    }
}
