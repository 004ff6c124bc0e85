/*
 * Serves the /index endpoints that sit outside the feature controllers, mostly by delegating to
 * the injected services and to GlobalConfig.redirect. Redirect handlers pick a front end by user
 * agent, or build a login token from a record or vehicle id. Excel imports are gated by an exact
 * file name and rescoring by a configured key. Other handlers generate reservation time slots and
 * reset the blacklist in the dev profile only.
 */
package com.velvavia.zaxy.unvehicle.controller;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.unvehicle.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.unvehicle.pojos.dao.VehicleTagRx;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationPoint;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmReservationTime;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmScoreRecord;
import com.velvavia.zaxy.unvehicle.pojos.dao.VmUserVehicle;
import com.velvavia.zaxy.unvehicle.pojos.dto.FileDTO;
import com.velvavia.zaxy.unvehicle.pojos.dto.KeyDTO;
import com.velvavia.zaxy.unvehicle.service.ImportDataService;
import com.velvavia.zaxy.unvehicle.service.VehicleTagRxService;
import com.velvavia.zaxy.unvehicle.service.VmReservationPointService;
import com.velvavia.zaxy.unvehicle.service.VmReservationTimeService;
import com.velvavia.zaxy.unvehicle.service.VmScoreRecordService;
import com.velvavia.zaxy.unvehicle.service.VmUserScoreService;
import com.velvavia.zaxy.unvehicle.service.VmUserVehicleService;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentParser;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/index")
@RestController
public class VehicleIndexController {

    @Autowired
    GlobalConfig globalConfig;
    @Autowired
    RedisDataService redisDataService;

    @Autowired
    VmReservationPointService vmReservationPointService;
    @Autowired
    VmReservationTimeService vmReservationTimeService;

    @Autowired
    private VmScoreRecordService vmScoreRecordService;
    @Autowired
    private VmUserVehicleService vmUserVehicleService;

    @Resource
    ImportDataService importDataService;
    @Resource
    VmUserScoreService vmUserScoreService;
    @Autowired
    private VehicleTagRxService vehicleTagRxService;
    /** Key of the rescore endpoints (setting velvavia.rescore.key). */
    @Value("${velvavia.rescore.key}")
    String rescoreKey;

    @GetMapping("/redirect")
    @TokenIgnore
    public void redirect(String to, String extra, HttpServletRequest request, HttpServletResponse response) {
        // A missing user-agent header can parse to null, and that case is treated as a desktop
        // client below.
        UserAgent parse = UserAgentParser.parse(request.getHeader("user-agent"));
        // An explicit to wins; otherwise mobile browsers go to "mobile" and every other client to
        // "manager".
        to = StrUtil.emptyToDefault(to, parse == null || !parse.isMobile() ? "manager" : "mobile");
        if (StrUtil.equals(to, "mobile")) {
            // path and type are read from the raw request rather than bound as parameters; e.g.
            // path=orders&type=2 redirects to "/orders?type=2", and no path gives "/home".
            String path = request.getParameter("path");
            String type = request.getParameter("type");
            if (StrUtil.isEmpty(path)) {
                path = "home";
            }
            globalConfig.redirect("mobile", "/" + path + (StrUtil.isNotEmpty(type) ? "?type=" + type : ""), response);
        } else if (Objects.equals(to, "charging")) {
            // The extra parameter is carried into the login path of the charging target.
            globalConfig.redirect("charging", "/login?extra=" + extra, response);
        } else {
            // Any other value of to, including unknown ones, lands on the manager root.
            globalConfig.redirect("manager", "/", response);
        }
    }

    /**
     * Builds one VmReservationTime per listed period for each undeleted reservation point, dating
     * each slot from today plus the offset.
     */
    @GetMapping("/test/vmReservationTimes/generate")
    @TokenIgnore
    public ApiResp<String> generateReservationTimes(Integer offset) {
        // Without an offset nothing is generated, but the reply is still OK.
        if(offset == null) return ApiResp.respOK("");
        ArrayList<VmReservationTime> vmReservationTimes = new ArrayList<>();
        List<VmReservationPoint> list = vmReservationPointService.list(new TLambdaQueryWrapper<VmReservationPoint>()
                .eq(DaoBase::getIsDeleted, 0)
        );
        for (VmReservationPoint vd : list){
            // timeJson must be a JSON array of objects with day, periodTime (comma-separated
            // periods) and count; e.g. day "2", periodTime "p1,p2", count "5" with offset 0 yields
            // two slots dated the day after tomorrow, each with count 5 and leftCount 5.
            JSONArray objects = JSONObject.parseArray(vd.getTimeJson());
            for (Object jo : objects){
                JSONObject jsonObject = JSONObject.parseObject(jo.toString());
                String day = jsonObject.getString("day");
                String periodTime = jsonObject.getString("periodTime");
                String count = jsonObject.getString("count");
                List<String> time = StrUtil.split(periodTime, ",");
                for (String tm : time){
                    VmReservationTime vmReservationTime = new VmReservationTime();
                    String date = newDate(day, offset);
                    vmReservationTime.setPointId(vd.getId());
                    vmReservationTime.setAddress(vd.getAddress());
                    // count must parse as an integer; otherwise Integer.valueOf throws, and since
                    // saveBatch runs only after the loop, nothing is saved.
                    vmReservationTime.setCount(Integer.valueOf(count));
                    vmReservationTime.setDate(date);
                    vmReservationTime.setTime(tm);
                    // leftCount starts equal to count, so a new slot has all of its places open.
                    vmReservationTime.setLeftCount(Integer.valueOf(count));
                    vmReservationTime.setDay(day);
                    vmReservationTimes.add(vmReservationTime);
                    // Setting region after the add still takes effect, because the list holds the
                    // same object.
                    vmReservationTime.setRegion(vd.getRegion());
                }
            }
        }
        // All slots are inserted in one batch; nothing here checks for existing rows, so a
        // repeated call with the same offset inserts them again.
        vmReservationTimeService.saveBatch(vmReservationTimes);
        return ApiResp.respOK("");
    }

    /**
     * Maps day "1" to "7" to today plus day plus offset days, formatted as yyyy-MM-dd; e.g. day
     * "3" with offset 2 gives the date five days from today.
     */
    public String newDate(String day,int offset){
        DateTime dateTime = new DateTime();
        // Formatting and reparsing drops the time of day, so the offsets count from midnight
        // today.
        String formattedDate = DateUtil.format(DateUtil.date(), "yyyy-MM-dd");
        DateTime today = DateUtil.parse(formattedDate);
        if (day.equals("1")){
            dateTime = DateUtil.offsetDay(today, 1+offset);
        }else if (day.equals("2")){
            dateTime = DateUtil.offsetDay(today, 2+offset);
        }else if (day.equals("3")){
            dateTime = DateUtil.offsetDay(today, 3+offset);
        }else if (day.equals("4")){
            dateTime = DateUtil.offsetDay(today, 4+offset);
        }else if (day.equals("5")){
            dateTime = DateUtil.offsetDay(today, 5+offset);
        }else if (day.equals("6")){
            dateTime = DateUtil.offsetDay(today, 6+offset);
        }else if (day.equals("7")){
            dateTime = DateUtil.offsetDay(today, 7+offset);
        }
        // A day outside "1" to "7" keeps the initial new DateTime(), which formats to today's
        // date.
        return  DateUtil.format(dateTime,"yyyy-MM-dd");
    }

    /**
     * Resolves a score record to its user and redirects the mobile front end to that user's score
     * page with a newly built token.
     */
    @GetMapping("/slink/record")
    @TokenIgnore
    public void redirectRecord(@Valid IdDTO dto, HttpServletResponse response) {
        VmScoreRecord record = vmScoreRecordService.getById(dto.getId());
        // If the record is missing, or the user is absent from RedisDataService, the request ends
        // without a redirect.
        if (record == null) return;
        String userId = record.getUserId();
        RedisUser redisUser = redisDataService.getUser(userId);
        if (redisUser == null) return;
        // The token carries the user id and role from the Redis copy of the user, with the user's
        // name as its extra field.
        TokenBean tokenBean = new TokenBean(userId, redisUser.getRoleId());
        tokenBean.setExtra(redisUser.getName());
        globalConfig.redirect("mobile", "/student/score?token=" + tokenBean.toToken(), response);
    }

    /**
     * Same flow as redirectRecord, but it starts from a user-vehicle row and lands on the vehicle
     * page.
     */
    @GetMapping("/slink/vehicle")
    @TokenIgnore
    public void redirectVehicle(@Valid IdDTO dto, HttpServletResponse response) {
        VmUserVehicle vehicleUser = vmUserVehicleService.getById(dto.getId());
        if (vehicleUser == null) return;
        String userId = vehicleUser.getUserId();
        RedisUser redisUser = redisDataService.getUser(userId);
        if (redisUser == null) return;
        TokenBean tokenBean = new TokenBean(userId, redisUser.getRoleId());
        tokenBean.setExtra(redisUser.getName());
        globalConfig.redirect("mobile", "/student/vehicle?token=" + tokenBean.toToken(), response);
    }

    @GetMapping("/import/user/vehicle")
    @TokenIgnore
    public ApiResp<String> importUserVehicle(@Valid FileDTO dto) {
        String file = dto.getFile();
        // Only the single listed workbook name is accepted, and the file is then read from under
        // static/data/.
        if (!StrUtil.equalsAny(file, "副本10.10示例申领登记数据-修正.xlsx")) {
            return ApiResp.resp130("请选择导入文件");
        }
        String filePath = "static/data/"+file;
        return ApiResp.respOK(importDataService.importUserVehicle(filePath));
    }

    @PostMapping("/import/record")
    @TokenIgnore
    public ApiResp<String> importRecord(@RequestBody @Valid FileDTO dto) {
        String file = dto.getFile();
        // The name only gates the call; importRecord takes no path, so the name itself is not
        // passed on.
        if (!StrUtil.equals(file, "示例大学截止5.5违章数据.xlsx")) {
            return ApiResp.resp130("请选择导入文件");
        }
        return ApiResp.respOK(importDataService.importRecord());
    }

    @PostMapping("/rescore")
    @TokenIgnore
    public ApiResp<String> rescore(@RequestBody @Valid KeyDTO dto) {
        // A blank key or any mismatch with rescoreKey aborts with ApiException before the service
        // is called; rescoreAll below uses the same check.
        if (StrUtil.isBlank(dto.getKey()) || !dto.getKey().equals(rescoreKey)) {
            throw new ApiException("key错误");
        }
        vmUserScoreService.rescore(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/rescore/all")
    @TokenIgnore
    public ApiResp<String> rescoreAll(@RequestBody @Valid KeyDTO dto) {
        if (StrUtil.isBlank(dto.getKey()) || !dto.getKey().equals(rescoreKey)) {
            throw new ApiException("key错误");
        }
        vmUserScoreService.rescoreAll(dto);
        return ApiResp.respOK("");
    }
    @PostMapping("/update/user/vehicle/create/time")
    @TokenIgnore
    public ApiResp<String> updateUserVehicleCreateTime(@RequestBody @Valid FileDTO dto) {
        String file = dto.getFile();
        // As with importRecord, only the exact name is checked, and the service gets no file
        // argument.
        if (!StrUtil.equals(file, "示例大学截止5.11申领-原始.xlsx")) {
            return ApiResp.resp130("请选择导入文件");
        }
        return ApiResp.respOK(importDataService.updateUserVehicleCreateTime());
    }

    /**
     * 作废黑名单，仅支持开发环境
     */
    @TokenIgnore
    @GetMapping("/del/blacklist")
    public ApiResp<String> delBlacklist() {
        // Any active profile other than exactly "dev" makes this a no-op that still answers OK.
        if(Objects.equals(SpringUtil.getActiveProfile(), "dev")) {
            // Soft-ends every active, undeleted row with the given tag id: status goes to 1 and
            // remoteStatus to 0, and the delete reason, delete time, update time and system user
            // fields are filled in.
            vehicleTagRxService.update(Wrappers.lambdaUpdate(VehicleTagRx.class)
                    .eq(VehicleTagRx::getIsDeleted, 0).eq(VehicleTagRx::getStatus, 0)
                    .eq(VehicleTagRx::getTagId, "vehicle_tag_hmd")
                    .set(VehicleTagRx::getStatus, 1)
                    .set(VehicleTagRx::getRemoteStatus, 0)
                    .set(VehicleTagRx::getDelReason, "新周期开始，上一周期黑名单作废")
                    .set(VehicleTagRx::getDelTime, DateUtil.date())
                    .set(DaoBase::getUpdateTime, DateUtil.date())
                    .set(VehicleTagRx::getDelUserId, "system")
                    .set(VehicleTagRx::getDelUserName, "系统")

            );
        }
        return ApiResp.respOK("");
    }
}
