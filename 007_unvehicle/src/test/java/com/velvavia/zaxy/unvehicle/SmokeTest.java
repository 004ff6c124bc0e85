/*
 * Calls each listed list, page and count endpoint with the manager token and no parameters, and
 * fails with one message naming every endpoint that did not answer code 200.
 */
package com.velvavia.zaxy.unvehicle;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SmokeTest extends UnvehicleTestBase {
    @Test
    void lists() {
        // Ensures an open scoring term exists before the calls, because currentTerm creates one
        // when no term covers the current time.
        currentTerm();
        String[] urls = {"/manager/approval/pageCheck", "/manager/vehicle/page", "/manager/vehicle/user/page", "/manager/vehicle/page/my",
                "/manager/vehicle/my/makeUp", "/manager/vehicle/status/count", "/manager/vehicle/user/all", "/manager/vehicle/type",
                "/manager/passcode/list", "/manager/passcode/count", "/manager/card/type/list", "/manager/type/page", "/manager/type/config/list",
                "/manager/blacklist/page", "/manager/vehicle/blacklist/page", "/manager/vehicle/recycle/page", "/manager/vehicle/stats",
                "/manager/renewal/page", "/manager/unlimited/user/page", "/manager/install/page", "/manager/install/help/page",
                "/manager/rule/page", "/manager/rule/all/page", "/manager/score/record/pageRecordVo", "/manager/score/record/by/me",
                "/manager/score/record/vehicle/total/by/me", "/manager/score/record/list", "/manager/score/record/pageScoreVo",
                "/manager/score/illegal/count", "/manager/score/record/violations/page", "/manager/stats/violation/query",
                "/manager/stats/violation/detail/persons", "/manager/stats/violation/detail/vehicles",
                "/manager/stats/violation/detail/violations", "/manager/traffic/stats/page", "/manager/traffic/stats/snap/address/list",
                "/manager/traffic/stats/source/list", "/manager/lottery/list", "/manage/reservation/point/page", "/manage/reservation/time/page",
                "/manage/reservation/record/page", "/app/reservation/record/page", "/manager/charging/qr-code/page",
                "/manager/charging/charging-config/page", "/manager/charging/verify-log/page", "/app/upgrade/notice",
                "/app/upgrade/source-vehicles", "/app/upgrade/my-page", "/manager/upgrade/page", "/app/renewal/examine/page"};
        // Failures are gathered instead of asserted one by one, so a single run reports every
        // failing URL together with its reply.
        StringBuilder bad = new StringBuilder();
        for (String u : urls) {
            JSONObject r = getJson(u);
            // A null parse result counts as a failure, just like any code other than 200.
            if (r == null || r.getIntValue("code") != 200) {
                bad.append(u).append(" -> ").append(r).append('\n');
            }
        }
        // Comparing against the empty string puts the full list of failures into the assertion
        // message.
        assertEquals("", bad.toString());
    }
}
