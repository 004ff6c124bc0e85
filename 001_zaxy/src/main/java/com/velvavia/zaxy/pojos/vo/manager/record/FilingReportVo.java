/*
 * Filing report body: the title, instructions and report text, plus the handling steps in list
 * order.
 */
package com.velvavia.zaxy.pojos.vo.manager.record;

import java.util.List;
import lombok.Data;

/**
 * 归档报告; process lists the handling steps
 */
@Data
public class FilingReportVo {

    private String title;

    private String instructions;

    private String report;

    private List<FilingReportVo.Object> process;

    /**
     * This nested class is named Object, so inside FilingReportVo a plain Object refers to this
     * class rather than java.lang.Object.
     */
    @Data
    public static class Object {

        private String title;

        private String content;
    }
}
