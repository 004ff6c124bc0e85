/*
 * Checks that a list of "HH:mm~HH:mm" charge periods chain end to start and add up to exactly one
 * day. An end of 00:00 counts as 24:00, and an end that falls at or before the first start moves
 * into the next day. A lone "~" counts as the whole day. main runs the check on a sample pair.
 */
package com.velvavia.zaxy.config;

import cn.hutool.log.LogFactory;

import com.velvavia.util.exception.ApiException;
import com.velvavia.zaxy.pojos.dto.ChargeRuleJson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class TimeValidator {

    /**
     * Sample trace: 08:00~20:00 adds 720 minutes. In 20:00~08:00 the end 480 is at or before the
     * first start of 480, so it becomes 1920 and adds 720 more. The total of 1440 prints the first
     * line.
     */
    public static void main(String[] args) {

        ChargeRuleJson chargeRuleJson = new ChargeRuleJson();
        chargeRuleJson.setPeriodTime("08:00~20:00");

        ChargeRuleJson chargeRuleJson1 = new ChargeRuleJson();
        chargeRuleJson1.setPeriodTime("20:00~08:00");

        ArrayList<ChargeRuleJson> chargeRuleJsons = new ArrayList<>();
        chargeRuleJsons.add(chargeRuleJson);
        chargeRuleJsons.add(chargeRuleJson1);


        if (validateTimePeriods(chargeRuleJsons)) {
            System.out.println("11111111111111111111");
            LogFactory.get().info("11111111111111111111");
        } else {
            System.out.println("222222222222222");
            LogFactory.get().info("222222222222222");
        }
    }


    /**
     * Returns true only when the total is 1440. It throws ApiException on a malformed or
     * non-adjoining period. Each element and its periodTime must be non-null.
     */
    public static boolean validateTimePeriods(List<ChargeRuleJson> periods) {
        int totalMinutes = 0;
        int prevEndMinutes = -1;
        int firstStartMinutes = -1;
        // Turns false for good after any end of 00:00, so later ends are no longer shifted past
        // midnight.
        Boolean wrapEndsToNextDay = true;
        for (int i = 0; i < periods.size(); i++) {
            String period = periods.get(i).getPeriodTime();
            // Breaks out with a full day at once, so ["08:00~20:00", "~"] returns true whatever
            // came before.
            if (period.equals("~")) {
                totalMinutes = 24 * 60;
                break;
            } else {
                if (!isValidPeriod(period)) {
                    throw new ApiException("时间段格式不正确 如00:00~12:00");
                }

                String[] times = period.split("~");
                String startTime = times[0];
                String endTime = times[1];


                int startMinutes = parseTimeToMinutes(startTime);
                int endMinutes = parseTimeToMinutes(endTime);

                //存开始时间
                if (i == 0 && startMinutes != 0) {
                    firstStartMinutes = startMinutes;
                }

                // A start moves into the next day when the previous end has already wrapped past
                // midnight and the start matches it there.
                if (prevEndMinutes > 1440 && startMinutes + 1440 == prevEndMinutes) {
                    startMinutes = startMinutes + 1440;
                }

                // Reads 00:00 as 24:00, so 18:00~00:00 spans 1080 to 1440.
                if (endMinutes == 0) {
                    endMinutes = endMinutes + 1440;
                    wrapEndsToNextDay = false;
                }


                if (wrapEndsToNextDay && endMinutes <= firstStartMinutes) {
                    endMinutes = endMinutes + 1440;
                }

                // Accepts the first period, an exact chain, or a 00:00 start after a previous end
                // of 24:00.
                if ((prevEndMinutes == 1440 && startMinutes == 0) || prevEndMinutes == -1 || prevEndMinutes == startMinutes) {
                    prevEndMinutes = endMinutes;
                    totalMinutes += (endMinutes - startMinutes);

                    // Check for invalid period (e.g., endTime is earlier than startTime)
                    if (endMinutes < startMinutes) {
                        return false;
                    }
                } else {
                    throw new ApiException("时间段不是连续的如: 00:00~06:00  06:00~00:00");
                }

            }
        }

        // Check if the total minutes cover a whole day
        return totalMinutes == 24 * 60;
    }

    private static boolean isValidPeriod(String period) {
        // Checks layout and digit ranges only: hours may be 00 to 29 and minutes 00 to 59.
        String regex = "^([0-2][0-9]):([0-5][0-9])~([0-2][0-9]):([0-5][0-9])$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(period);
        return matcher.matches();
    }

    /**
     * "08:30" gives 8 * 60 + 30 = 510.
     */
    private static int parseTimeToMinutes(String time) {
        String[] parts = time.split(":");
        int hours = Integer.parseInt(parts[0]);
        int minutes = Integer.parseInt(parts[1]);
        return hours * 60 + minutes;
    }
}
