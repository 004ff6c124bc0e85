/*
 * Implements UserSyncHandler under the source name datacenter. sync runs the paging loop and
 * passes each row to syncOne, which writes the user and, for the two student roles, the student
 * record. After each save comes an explicit column update, so a null from the source overwrites
 * the stored value. The cache rebuild runs once after the loop ends, even if the very first
 * request fails.
 */
package com.velvavia.zaxy.service.sync;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.pojos.dao.OgUser;
import com.velvavia.zaxy.pojos.dao.OgUserStudent;
import com.velvavia.zaxy.service.OgUserService;
import com.velvavia.zaxy.service.OgUserStudentService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Syncs users from the school data center: pages through {velvavia.sync.host}/api/user/list
 * ({code, data: [user], total}), creates or updates each user by its number (students also get
 * their student record), then rebuilds the Redis user cache.
 */
@Service
public class DataCenterUserSyncHandler implements UserSyncHandler {
    private static final Log log = LogFactory.get();
    /**
     * Number of rows asked for in each request; multiplied by the page number, it also decides
     * when total has been reached.
     */
    private static final long PAGE_SIZE = 200;
    /** The student fields the data center gives; one it leaves out or sends as null is cleared. */
    private static final String[] STUDENT_FIELDS = {"grade", "educationalSystem", "campusNo", "campusName",
            "departmentNo", "departmentName", "majorNo", "majorName", "classNo", "className"};

    /**
     * Base URL of the data center; when the property is absent it falls back to a local default.
     */
    @Value("${velvavia.sync.host:http://127.0.0.1:8089}")
    String host;
    @Resource
    OgUserStudentService userStudentService;

    /**
     * Key that names this handler; the sync log lines use it too.
     */
    @Override
    public String getSource() {
        return "datacenter";
    }

    /**
     * Requests pages from 1 upward until a stop condition is met, counting only the rows syncOne
     * accepts. It then logs the count and calls cacheRedis with an empty string.
     */
    @Override
    public void sync(OgUserService userService) {
        int count = 0;
        for (long pageNum = 1; ; pageNum++) {
            Map<String, Object> params = new HashMap<>();
            params.put("pageNum", pageNum);
            params.put("pageSize", PAGE_SIZE);
            String body = OkHttpUtil.get(host + "/api/user/list", params);
            // A null body, or one whose code is not 200, ends the sync early; rows already written
            // stay in place.
            JSONObject resp = body == null ? null : JSON.parseObject(body);
            if (resp == null || resp.getIntValue("code") != 200) {
                log.warn("user sync from {} stopped: {}", getSource(), body);
                break;
            }
            JSONArray rows = resp.getJSONArray("data");
            // An empty or missing data array also ends the loop, so a total larger than the real
            // row count cannot keep it running.
            if (CollUtil.isEmpty(rows)) {
                break;
            }
            for (int i = 0; i < rows.size(); i++) {
                if (syncOne(userService, rows.getJSONObject(i))) {
                    count++;
                }
            }
            // Stops once the pages requested cover total. With 450 users, page 1 covers 200, page
            // 2 covers 400 and page 3 covers 600 ≥ 450, so page 3 is the last. A missing total
            // reads as 0, which makes the first page the only one.
            if (pageNum * PAGE_SIZE >= resp.getLongValue("total")) {
                break;
            }
        }
        log.info("user sync from {}: {} users", getSource(), count);
        // Runs after an early stop as well, so the cache reflects whatever was written before it.
        userService.cacheRedis("");
    }

    /**
     * Upserts one source row matched by its number. It returns false without writing when the
     * number or roleId is empty, which keeps such rows out of the count.
     */
    private boolean syncOne(OgUserService userService, JSONObject row) {
        String no = row.getString("no");
        if (StrUtil.isEmpty(no) || StrUtil.isEmpty(row.getString("roleId"))) {
            return false;
        }
        // Looks the user up by the no column; a new user gets a snowflake id string and keeps this
        // number.
        OgUser user = userService.getOneByColumn("no", no);
        if (user == null) {
            user = new OgUser();
            user.setId(IdUtil.getSnowflakeNextIdStr());
            user.setNo(no);
        }
        user.setName(row.getString("name"));
        // A missing sex is stored as 2, which the exports show as 未知.
        user.setSex(row.getInteger("sex") == null ? 2 : row.getInteger("sex"));
        user.setPhone(row.getString("phone"));
        user.setIdcard(row.getString("idcard"));
        user.setRoleId(row.getString("roleId"));
        userService.saveOrUpdate(user);
        // the update above skips nulls: a phone or id card cleared at the source is cleared here
        userService.update(new LambdaUpdateWrapper<OgUser>().eq(OgUser::getId, user.getId())
                .set(OgUser::getPhone, user.getPhone()).set(OgUser::getIdcard, user.getIdcard()));
        // Only the roles student and study get a student record; other roles stop after the user
        // row.
        if (StrUtil.equalsAny(user.getRoleId(), "student", "study")) {
            // The student record is matched by user number, and a new one starts with isFreeze 0.
            OgUserStudent student = userStudentService.getOneByColumn("user_no", no);
            if (student == null) {
                student = new OgUserStudent();
                student.setUserNo(no);
                student.setIsFreeze(0);
            }
            // Copies same-named keys from the row onto the student but skips id and userNo, so an
            // existing record keeps its key. userId is then set from the saved user.
            BeanUtil.copyProperties(row, student, "id", "userNo");
            student.setUserId(user.getId());
            userStudentService.saveOrUpdate(student);
            // Each STUDENT_FIELDS entry is set by its underscore column name, so campusName
            // becomes campus_name. A field missing from the row is written as null, just as the
            // user's phone and id card were above.
            UpdateWrapper<OgUserStudent> fields = new UpdateWrapper<OgUserStudent>().eq("id", student.getId());
            for (String field : STUDENT_FIELDS) {
                fields.set(StrUtil.toUnderlineCase(field), row.getString(field));
            }
            userStudentService.update(fields);
        }
        return true;
    }
}
