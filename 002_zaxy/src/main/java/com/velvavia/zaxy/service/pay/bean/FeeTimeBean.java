/*
 * One fee line: a preformatted time-range string, a title and an amount, built by the compute
 * handlers and by the static factories here. Each factory writes the range as "start ~ end" in
 * date-time form and differs only in title and amount: zero under a free-time title, a given
 * amount under a per-visit title, a null amount with a caller title, or both from the caller.
 * equals and hashCode cover all three fields with null handling, and canEqual lets a subclass
 * refuse equality.
 */
package com.velvavia.zaxy.service.pay.bean;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import java.math.BigDecimal;
import java.util.Date;

public class FeeTimeBean {
    /**
     * The range is kept as display text, so lines cannot be ordered by time without parsing it
     * back.
     */
    private String time;
    private String title;
    private BigDecimal vfee;

    public static FeeTimeBean createFree(Date startTime, Date endTime) {
        FeeTimeBean free = new FeeTimeBean();
        free.setTime(StrUtil.format("{} ~ {}", DateUtil.formatDateTime(startTime), DateUtil.formatDateTime(endTime)));
        free.setTitle("免费时长内");
        free.setVfee(BigDecimal.ZERO);
        return free;
    }



    public static FeeTimeBean createTimes(Date startTime, Date endTime, BigDecimal vfee) {
        FeeTimeBean free = new FeeTimeBean();
        free.setTime(StrUtil.format("{} ~ {}", DateUtil.formatDateTime(startTime), DateUtil.formatDateTime(endTime)));
        free.setTitle("按次收费");
        free.setVfee(vfee);
        return free;
    }

    public static FeeTimeBean freeAllALL(String title,Date startTime, Date endTime) {
        FeeTimeBean free = new FeeTimeBean();
        free.setTime(StrUtil.format("{} ~ {}", DateUtil.formatDateTime(startTime), DateUtil.formatDateTime(endTime)));
        free.setTitle(title);
        // A null amount sets this line apart from a zero fee; passing it to BigDecimal.add would
        // throw NullPointerException.
        free.setVfee(null);
        return free;
    }

    public static FeeTimeBean create(String title, Date startTime, Date endTime, BigDecimal vfee) {
        FeeTimeBean free = new FeeTimeBean();
        free.setTime(StrUtil.format("{} ~ {}", DateUtil.formatDateTime(startTime), DateUtil.formatDateTime(endTime)));
        free.setTitle(title);
        free.setVfee(vfee);
        return free;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getVfee() {
        return vfee;
    }

    public void setTime(final String time) {
        this.time = time;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setVfee(final BigDecimal vfee) {
        this.vfee = vfee;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FeeTimeBean)) return false;
        final FeeTimeBean other = (FeeTimeBean) o;
        // Asking the other side through canEqual keeps equality symmetric when a subclass narrows
        // canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$time = this.getTime();
        final Object other$time = other.getTime();
        if (this$time == null ? other$time != null : !this$time.equals(other$time)) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        final Object this$vfee = this.getVfee();
        final Object other$vfee = other.getVfee();
        // BigDecimal.equals also compares scale, so amounts 10 and 10.00 make two lines unequal.
        if (this$vfee == null ? other$vfee != null : !this$vfee.equals(other$vfee)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof FeeTimeBean;
    }

    @Override
    public int hashCode() {
        // Each field shifts the running hash by 59, and a null field adds 43, so equal lines
        // always hash alike.
        final int PRIME = 59;
        int result = 1;
        final Object $time = this.getTime();
        result = result * PRIME + ($time == null ? 43 : $time.hashCode());
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        final Object $vfee = this.getVfee();
        result = result * PRIME + ($vfee == null ? 43 : $vfee.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FeeTimeBean(time=" + this.getTime() + ", title=" + this.getTitle() + ", vfee=" + this.getVfee() + ")";
    }
}
