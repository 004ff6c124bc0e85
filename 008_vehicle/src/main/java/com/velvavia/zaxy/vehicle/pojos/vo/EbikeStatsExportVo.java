/*
 * Holds one flattened row for an EasyExcel sheet of e-bike statistics, grouped by organisation
 * type, organisation name and person type; the annotated fields become fixed columns with the
 * widths and row heights set here, while per-violation-type counts travel separately in a list.
 */
package com.velvavia.zaxy.vehicle.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import com.alibaba.excel.annotation.write.style.ContentRowHeight;
import com.alibaba.excel.annotation.write.style.HeadRowHeight;
import lombok.Data;

import java.util.List;

/**
 * 电动自行车统计 Excel 导出行对象（扁平化）
 * <p>
 * 与 {@link EbikeStatsPageVo} 不同，此类使用扁平字段，
 * 以便 EasyExcel 生成标准的二维表格。
 */
@Data
@HeadRowHeight(26)
@ContentRowHeight(22)
public class EbikeStatsExportVo {

    // ==================== 固定列 ====================

    @ExcelProperty("机构类型")
    @ColumnWidth(16)
    private String orgType;

    /**
     * Together with orgType and personType, this identifies the summary group the row belongs to.
     */
    @ExcelProperty("机构名称")
    @ColumnWidth(20)
    private String orgName;

    @ExcelProperty("人员类型")
    @ColumnWidth(12)
    private String personType;

    /**
     * Counts use boxed Integer, so a row may carry null instead of zero for a missing figure.
     */
    @ExcelProperty("人员数量")
    @ColumnWidth(12)
    private Integer personCount;

    @ExcelProperty("机动车数量")
    @ColumnWidth(12)
    private Integer vehicleCount;

    @ExcelProperty("黑名单人数")
    @ColumnWidth(12)
    private Integer blacklistPersons;

    /**
     * Times counts violations and the next column counts persons, so the two need not match.
     */
    @ExcelProperty("违章总次数")
    @ColumnWidth(12)
    private Integer totalViolationTimes;

    @ExcelProperty("违章总人数")
    @ColumnWidth(12)
    private Integer totalViolationPersons;

    // ==================== 动态列（按违章类型展开）====================

    /**
     * 动态违章类型列表，未标注 {@link ExcelProperty}。
     */
    private List<DynamicColumn> dynamicColumns;

    /**
     * 动态列模型 —— 单个违章类型的次数与人数
     */
    @Data
    public static class DynamicColumn {
        /** 类型编码 */
        private String itemId;
        /** 类型名称 */
        private String itemName;
        /** 该类型违章次数 */
        private Integer times;
        /** 该类型违章人数 */
        private Integer persons;
    }
}
