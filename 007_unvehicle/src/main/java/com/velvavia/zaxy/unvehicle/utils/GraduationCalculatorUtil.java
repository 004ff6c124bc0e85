/*
 * Works out a graduation month from an admission year and a program length, both given as strings,
 * and substitutes defaults for bad input. The string form does the calculation. The LocalDate and
 * Date variants call it and parse its yyyy-MM result back into the first day of that month.
 * Whole-year programs end in August, and fractional ones end in March of the year after the whole
 * part.
 */
package com.velvavia.zaxy.unvehicle.utils;

import cn.hutool.core.util.NumberUtil;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class GraduationCalculatorUtil {

    private static final int INTEGER_YEAR_GRAD_MONTH = 8; // 整数年的毕业月份
    private static final int HALF_YEAR_GRAD_MONTH = 3;    // 半年单位的毕业月份
    private static final int DEFAULT_DURATION = 4;        // 默认学制年限

    /**
     * 计算毕业日期
     * @param admissionYear 入学年份(如"2020")
     * @param durationStr 学制年限(如"4", "3.5", "5", "2.5")
     * @return 格式化为yyyy-MM的毕业日期字符串
     */
    public static String calculateGraduationDateStr(String admissionYear, String durationStr) {
        // 1. 参数默认值处理
        double duration;
        // Anything NumberUtil rejects as a number, such as null or "xyz", falls back to 4 years.
        // The value is not otherwise range-checked.
        if (!NumberUtil.isNumber(durationStr)) {
            duration = DEFAULT_DURATION;
        } else {
            duration = Double.parseDouble(durationStr);
        }

        // 2. 入学年份验证和默认值处理
        int year;
        if (admissionYear == null || admissionYear.trim().isEmpty()) {
            // 如果为空，使用当前年份
            year = LocalDate.now().getYear();
        } else {
            // 尝试解析入学年份
            try {
                // 验证格式是否为4位数字
                if (!admissionYear.matches("\\d{4}")) {
                    // Input that is not four digits throws here only to reach the catch below,
                    // which substitutes the current year.
                    throw new IllegalArgumentException("入学年份格式应为4位数字");
                }

                int parsedYear = Integer.parseInt(admissionYear);
                // 验证年份是否在合理范围内
                int currentYear = LocalDate.now().getYear();
                // Years before 1900 or more than ten years ahead are replaced by the current year
                // rather than rejected.
                if (parsedYear < 1900 || parsedYear > currentYear + 10) {
                    year =  currentYear;
                } else {
                    year = parsedYear;
                }
            } catch (Exception e) {
                // 解析失败，使用当前年份作为默认值
                year = LocalDate.now().getYear();
            }
        }

        // 3. 根据学制年限计算毕业年月
        int gradYear;
        // Any fraction, not only .5, takes the second branch. From 2020, a length of 3.5 gives
        // 2020 + 3 + 1 = 2024 with month 3, so 2024-03, while a length of 4 gives 2024-08.
        int gradMonth;

        // 4. 判断是整数年还是半年单位
        if (duration == (int) duration) {
            // 整数年 (4, 5, 6, 7等)
            gradYear = year + (int) duration;
            gradMonth = INTEGER_YEAR_GRAD_MONTH; // 8月
        } else {
            // 非整数年的处理 (3.5, 4.5, 5.5等)
            // 3.5 = 3年半
            gradYear = year + (int) duration + 1; // 向上取整年份
            gradMonth = HALF_YEAR_GRAD_MONTH; // 3月
        }

        // 5. 格式化输出日期字符串
        LocalDate gradDate = LocalDate.of(gradYear, gradMonth, 1);
        // The day is fixed at 1 and dropped by the pattern, so 2020 with 4 yields "2024-08".
        return gradDate.format(DateTimeFormatter.ofPattern("yyyy-MM"));
    }

    /**
     * 计算毕业日期(返回LocalDate对象)
     * @param admissionYear 入学年份
     * @param durationStr 学制年限
     * @return 毕业LocalDate对象(该月1号)
     */
    public static LocalDate calculateGraduationLocalDate(String admissionYear, String durationStr) {
        // Round-trips through the string form, so its defaults and rules match
        // calculateGraduationDateStr exactly.
        String gradStr = calculateGraduationDateStr(admissionYear, durationStr);
        // 格式为yyyy-MM，转换为该月1号的日期
        String[] parts = gradStr.split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        return LocalDate.of(year, month, 1);
    }

    /**
     * 计算毕业日期(返回Date对象)
     * @param admissionYear 入学年份
     * @param durationStr 学制年限
     * @return 毕业Date对象(该月1号)
     */
    public static Date calculateGraduationDate(String admissionYear, String durationStr) {
        String gradStr = calculateGraduationDateStr(admissionYear, durationStr);
        String[] parts = gradStr.split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);

        LocalDate localDate = LocalDate.of(year, month, 1);
        // Midnight of the first day is taken in the JVM's default time zone, so the resulting
        // instant depends on the server's zone setting.
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * 测试方法
     */
    public static void main(String[] args) {
        // 测试各种学制年限返回的日期字符串
        System.out.println("=== 毕业时间计算测试 ===");

        // 4年制：入学2020年 -> 毕业2024年8月
        System.out.println("2020, 4 -> " + calculateGraduationDateStr("2020", "4"));

        // 3.5年制：入学2020年 -> 毕业2024年3月
        System.out.println("2020, 3.5 -> " + calculateGraduationDateStr("2020", "3.5"));

        // 2.5年制：入学2020年 -> 毕业2023年3月
        System.out.println("2020, 2.5 -> " + calculateGraduationDateStr("2020", "2.5"));

        // 测试异常情况处理
        System.out.println("空学制 -> " + calculateGraduationDateStr("2020", null));           // 默认4年
        // The null year resolves to the current year, so this line's output changes over time.
        System.out.println("空年份 -> " + calculateGraduationDateStr(null, "4"));            // 默认当前年份
        System.out.println("都不合法 -> " + calculateGraduationDateStr("abc", "xyz"));        // 都使用默认值

        // 其他常用学制年限
        System.out.println("2020, 5 -> " + calculateGraduationDateStr("2020", "5"));         // 5年制
        System.out.println("2020, 2 -> " + calculateGraduationDateStr("2020", "2"));         // 2年制（大专）
    }
}
