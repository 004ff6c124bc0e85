package com.velvavia.zaxy.pojos.vo;

import com.velvavia.zaxy.pojos.dao.VpSentryRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

// equals/hashCode only look at entranceName, not the inherited record fields
@EqualsAndHashCode(callSuper = false)
@Data
@ToString
public class WorkPageVo extends VpSentryRecord {

    /**
     * Two views of different sentry records with the same entranceName are equal.
     */
    private String entranceName;
}
