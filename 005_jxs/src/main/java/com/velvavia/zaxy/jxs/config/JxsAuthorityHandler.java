/*
 * Registers this module's permission tree and its top-level menu entries with an external
 * authority service over HTTP, and fetches the permission codes granted to a logged-in user. At
 * bean start-up, init builds a flat list of group and menu nodes and posts it in one request to
 * the authority add endpoint. onCreateAfter posts one menu entry for each of the same fifteen
 * service ids that init's nodes use. getAuthorities queries the owner-menu endpoint with the
 * token's user and role ids. All three build their URLs from the host held by the injected
 * GlobalConfig.
 */
package com.velvavia.zaxy.jxs.config;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.util.service.role.TsAuthorityHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import lombok.Data;

import org.springframework.stereotype.Service;

@Service
public class JxsAuthorityHandler implements TsAuthorityHandler {
    /**
     * Supplies the base host that prefixes every authority-service URL built in this class.
     */
    @Resource
    GlobalConfig globalConfig;

    /**
     * Does nothing here; this handler's permissions reach the authority service only through the
     * list posted by init.
     */
    @Override
    public void addRoleAuthority(String version, RoleAuthority groupAuthority, List<RoleAuthority> pointAuthorityList) {
    }

    /**
     * 权限服务初始化
     */
    @PostConstruct
    public void init() {
        // The list is flat: hierarchy is expressed only by each child's parent string, not by
        // nesting.
        List<AuthorityAddDTO> authorityList = CollUtil.newArrayList();

        // Group convention: level 1, null parent, type "group". Its children use level 2 and
        // parent = service + "_" + group no, e.g. "wdoor" + "_" + "acsDeviceRecord" gives
        // "wdoor_acsDeviceRecord". The last argument is sort, not link; link is the empty string
        // just before it.
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDeviceRecord", "门禁记录", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDeviceRecord_list", "出入记录", 2, "wdoor_acsDeviceRecord", 1, "menu", "web", "", 1));

        authorityList.add(new AuthorityAddDTO("wdoor", "wdoorEvent", "门禁设备预警", 1, null, 1, "group", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wdoor", "wdoorEvent_list", "门禁设备预警", 2, "wdoor_wdoorEvent", 1, "menu", "web", "", 1));

        // The no "acsDevice" is reused under "wdoor" and "wdoorDevice", so the service prefix in
        // each parent string is what keeps the two subtrees apart.
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDevice", "设备管理", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDevice_access", "人脸门禁", 2, "wdoor_acsDevice", 1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDevice_turnstiles", "行人闸机", 2, "wdoor_acsDevice", 1, "menu", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDevice_ias", "入侵", 2, "wdoor_acsDevice", 1, "menu", "web", "", 3));
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDevice_jjbj", "紧急报警", 2, "wdoor_acsDevice", 1, "menu", "web", "", 4));
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDevice_clcs", "车辆测速", 2, "wdoor_acsDevice", 1, "menu", "web", "", 5));
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDevice_ms", "智能门锁", 2, "wdoor_acsDevice", 1, "menu", "web", "", 6));
        authorityList.add(new AuthorityAddDTO("wdoor", "acsDevice_mb", "智能面板", 2, "wdoor_acsDevice", 1, "menu", "web", "", 7));

        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice", "设备管理", 1, null, 1, "group", "web", "", 1));
        // Both "acsDevice_region" and "acsDevice_access" have sort 1. Equal sort values recur in
        // this list and do not set an order between the entries that share them.
        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice_region", "区域管理", 2, "wdoorDevice_acsDevice", 1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice_access", "人脸门禁", 2, "wdoorDevice_acsDevice", 1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice_turnstiles", "行人闸机", 2, "wdoorDevice_acsDevice", 1, "menu", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice_ias", "入侵", 2, "wdoorDevice_acsDevice", 1, "menu", "web", "", 3));
        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice_jjbj", "紧急报警", 2, "wdoorDevice_acsDevice", 1, "menu", "web", "", 4));
        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice_clcs", "车辆测速", 2, "wdoorDevice_acsDevice", 1, "menu", "web", "", 5));
        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice_ms", "智能门锁", 2, "wdoorDevice_acsDevice", 1, "menu", "web", "", 6));
        authorityList.add(new AuthorityAddDTO("wdoorDevice", "acsDevice_mb", "智能面板", 2, "wdoorDevice_acsDevice", 1, "menu", "web", "", 7));


        authorityList.add(new AuthorityAddDTO("wdoorRecord", "acsDeviceRecord", "门禁记录", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wdoorRecord", "acsDeviceRecord_list", "出入记录", 2, "wdoorRecord_acsDeviceRecord", 1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wdoorRecord", "acsDeviceRecord_sb_list", "门禁设备预警记录", 2, "wdoorRecord_acsDeviceRecord", 1, "menu", "web", "", 2));
        // The speed, intrusion and emergency record menus all have sort 2, the same as the
        // device-warning record above.
        authorityList.add(new AuthorityAddDTO("wdoorRecord", "acsDeviceRecord_cs_list", "车辆测速报警记录", 2, "wdoorRecord_acsDeviceRecord", 1, "menu", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wdoorRecord", "acsDeviceRecord_rq_list", "入侵报警记录", 2, "wdoorRecord_acsDeviceRecord", 1, "menu", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wdoorRecord", "acsDeviceRecord_jjbj_list", "紧急报警记录", 2, "wdoorRecord_acsDeviceRecord", 1, "menu", "web", "", 2));

        authorityList.add(new AuthorityAddDTO("wdoorEvent", "wdoorEvent", "门禁设备预警", 1, null, 1, "group", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wdoorEvent", "wdoorEvent_list", "门禁设备预警", 2, "wdoorEvent_wdoorEvent", 1, "menu", "web", "", 1));

        // The group no "firefightingAlert" is also used under "wfire" and "wfireRecord"; here the
        // parent key for its child is "emergencyAlarm_firefightingAlert".
        authorityList.add(new AuthorityAddDTO("emergencyAlarm", "firefightingAlert", "紧急报警事件", 1, null, 1, "group", "web", "", 4));
        authorityList.add(new AuthorityAddDTO("emergencyAlarm", "firefightingAlert_alert", "紧急报警事件", 2, "emergencyAlarm_firefightingAlert", 1, "menu", "web", "", 1));

        // The "wmonitor" service holds three groups: "wmonitor", "wmonitorRecord" and
        // "wmonitorEvent". Each group's children point at "wmonitor_" plus that group's no.
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitor", "设备管理", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitor_list", "设备列表", 2, "wmonitor_wmonitor",1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitor_region", "区域列表", 2, "wmonitor_wmonitor",1, "menu", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitor_region_mana", "区域管理", 2, "wmonitor_wmonitor",1, "menu", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitor_monitoring", "卡口列表", 2, "wmonitor_wmonitor",1, "menu", "web", "", 3));

        // "wmonitorRecord" and "wmonitorEvent" under "wmonitor" both carry group sort 2.
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitorRecord", "视安记录", 1, null, 1, "group", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitorRecord_recordAll", "车辆记录", 2, "wmonitor_wmonitorRecord",1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitorRecord_record", "违章记录", 2, "wmonitor_wmonitorRecord",1, "menu", "web", "", 2));

        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitorEvent", "监控预警", 1, null, 1, "group", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wmonitor", "wmonitorEvent_list", "监控预警", 2, "wmonitor_wmonitorEvent", 1, "menu", "web", "", 1));

        // Repeats the record group under its own service id. Only the service and the parent
        // prefix differ from the nodes under "wmonitor".
        authorityList.add(new AuthorityAddDTO("wmonitorRecord", "wmonitorRecord", "视安记录", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wmonitorRecord", "wmonitorRecord_recordAll", "车辆记录", 2, "wmonitorRecord_wmonitorRecord",1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wmonitorRecord", "wmonitorRecord_record", "违章记录", 2, "wmonitorRecord_wmonitorRecord",1, "menu", "web", "", 2));

        // Repeats the device group under "wmonitorDevice" without the region-management and
        // checkpoint menus that "wmonitor" has.
        authorityList.add(new AuthorityAddDTO("wmonitorDevice", "wmonitor", "设备管理", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wmonitorDevice", "wmonitor_list", "设备列表", 2, "wmonitorDevice_wmonitor",1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wmonitorDevice", "wmonitor_region", "区域列表", 2, "wmonitorDevice_wmonitor",1, "menu", "web", "", 2));

        authorityList.add(new AuthorityAddDTO("wmonitorEvent", "wmonitorEvent", "监控预警", 1, null, 1, "group", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wmonitorEvent", "wmonitorEvent_list", "监控预警", 2, "wmonitorEvent_wmonitorEvent", 1, "menu", "web", "", 1));

        authorityList.add(new AuthorityAddDTO("wmonitorSp", "wmonitorSp", "视频实况", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wmonitorSp", "wmonitorSp_list", "视频实况", 2, "wmonitorSp_wmonitorSp", 1, "menu", "web", "", 1));

        authorityList.add(new AuthorityAddDTO("wfire", "firefightingDevice", "设备管理", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wfire", "firefightingDevice_list", "设备列表", 2, "wfire_firefightingDevice",1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("wfire", "firefightingDevice_region", "区域管理", 2, "wfire_firefightingDevice", 1, "menu", "web", "", 1));

        // Level-1 nodes here pass "" as parent where most groups pass null. A change to how the
        // receiver treats a missing parent must allow for both forms.
        authorityList.add(new AuthorityAddDTO("wfire", "firefightingAlert", "预警管理", 1, "", 1, "group", "web", "", 2));
        authorityList.add(new AuthorityAddDTO("wfire", "firefightingAlert_alert", "紧急报警记录", 2, "wfire_firefightingAlert", 1, "menu", "web", "", 1));

        authorityList.add(new AuthorityAddDTO("wfire", "incident", "事件管理", 1, "", 1, "group", "web", "", 3));
        authorityList.add(new AuthorityAddDTO("wfire", "incident_manage", "事件记录", 2, "wfire_incident", 1, "menu", "web", "", 1));

        // The "wfireRecord" group has sort 4, and its single child reuses the no
        // "firefightingAlert_alert" seen under "wfire".
        authorityList.add(new AuthorityAddDTO("wfireRecord", "firefightingAlert", "消防预警记录", 1, null, 1, "group", "web", "", 4));
        authorityList.add(new AuthorityAddDTO("wfireRecord", "firefightingAlert_alert", "消防预警记录", 2, "wfireRecord_firefightingAlert", 1, "menu", "web", "", 1));

        authorityList.add(new AuthorityAddDTO("firefightingDevice", "firefightingDevice", "设备管理", 1, null, 1, "group", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("firefightingDevice", "firefightingDevice_list", "设备列表", 2, "firefightingDevice_firefightingDevice",1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("firefightingDevice", "firefightingDevice_region", "区域管理", 2, "firefightingDevice_firefightingDevice", 1, "menu", "web", "", 1));

        // Unlike the other level-1 nodes, this one is typed "menu" rather than "group", with "" as
        // parent. Its two children still point at it through "userGj_userDynamic".
        authorityList.add(new AuthorityAddDTO("userGj", "userDynamic", "人员轨迹", 1, "", 1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("userGj", "user_userDynamic", "人员动态", 2, "userGj_userDynamic", 1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("userGj", "user_userRepo", "人员列表", 2, "userGj_userDynamic", 1, "menu", "web", "", 1));

        // Same shape as the "userGj" block: a level-1 node typed "menu" with two level-2 children
        // under "vehicleGj_vehicleDynamic".
        authorityList.add(new AuthorityAddDTO("vehicleGj", "vehicleDynamic", "车辆轨迹", 1, "", 1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("vehicleGj", "vehicle_vehicleDynamic", "车辆动态", 2, "vehicleGj_vehicleDynamic", 1, "menu", "web", "", 1));
        authorityList.add(new AuthorityAddDTO("vehicleGj", "vehicle_vehicleRepo", "车辆列表", 2, "vehicleGj_vehicleDynamic", 1, "menu", "web", "", 1));

        // The receiver reads the nodes from the "authorityList" key of the body.
        JSONObject authority = new JSONObject();
        authority.put("authorityList", authorityList);

        // All nodes go out in a single POST with 15000 as the extra argument. If the call throws,
        // the exception leaves init, and Spring then fails creation of this bean.
        OkHttpUtil.post(StrUtil.format("{}/api/authority/add", globalConfig.getHost()), authority, 15000);
    }

    @Override
    public List<String> getAuthorities(TokenBean tokenBean) {
        // Both the user id and the role id are needed, so a null tokenBean fails with a
        // NullPointerException before any request is made.
        String path = StrUtil.format("{}/api/authority/owner/menu", globalConfig.getHost());
        Map<String, Object> params = new HashMap<>();
        params.put("userId", tokenBean.getId());
        params.put("roleId", tokenBean.getRoleId());
        // The empty initial value is always overwritten or abandoned, because the catch below
        // either returns nothing or throws.
        String get = "";
        try {
            get = OkHttpUtil.get(path, params);
        } catch (Exception e) {
            LogFactory.get().info(e);
            throw new ApiException(globalConfig.getHost() + "服务无法访问");
        }
        // Expects a JSON object whose "data" field is an array of strings. For example, a body of
        // {"data":["wdoor_acsDevice","wfire"]} yields the list [wdoor_acsDevice, wfire]. A body
        // that is not valid JSON makes parseObject throw.
        JSONObject object = JSON.parseObject(get);
        List<String> list = JSON.parseArray(object.getString("data"), String.class);
        LogFactory.get().info("list" + list);
        return list;
    }


    @Override
    public void onCreateAfter(String version) {
        // Every entry below goes to this one URL as its own POST, sent in sequence. If one post
        // throws, the entries after it are not sent.
        String url = globalConfig.getHost() + "/api/authority/server/add";
        JSONObject menu = new JSONObject();
        // The id matches the service field of init's nodes, and the link's sub parameter repeats
        // the id. mod names the family: "wdoor" for the door and emergency-alarm entries, "wfire"
        // for fire, "wmonitor" for monitoring. ext1 carries a category tag ("tec", "fire", "video"
        // or "traffic").
        menu.put("id", "wdoor");
        menu.put("name", "门禁预警事件");
        menu.put("link", "/jxs/index/redirect?mod=wdoor&sub=wdoor");
        menu.put("ext1", "tec");
        OkHttpUtil.post(url, menu);

        JSONObject menu3 = new JSONObject();
        menu3.put("id", "wdoorDevice");
        menu3.put("name", "门禁设备管理");
        menu3.put("link", "/jxs/index/redirect?mod=wdoor&sub=wdoorDevice");
        menu3.put("ext1", "tec");
        OkHttpUtil.post(url, menu3);

        JSONObject menu4 = new JSONObject();
        menu4.put("id", "wdoorRecord");
        menu4.put("name", "门禁记录");
        menu4.put("link", "/jxs/index/redirect?mod=wdoor&sub=wdoorRecord");
        menu4.put("ext1", "tec");
        OkHttpUtil.post(url, menu4);

        JSONObject menu10 = new JSONObject();
        menu10.put("id", "wdoorEvent");
        menu10.put("name", "门禁设备预警");
        menu10.put("link", "/jxs/index/redirect?mod=wdoor&sub=wdoorEvent");
        menu10.put("ext1", "tec");
        OkHttpUtil.post(url, menu10);

        // Emergency alarm is sent under mod "wdoor" with ext1 "tec", like the door entries, even
        // though its nodes in init reuse fire-alert node nos.
        JSONObject menu12 = new JSONObject();
        menu12.put("id", "emergencyAlarm");
        menu12.put("name", "紧急报警事件");
        menu12.put("link", "/jxs/index/redirect?mod=wdoor&sub=emergencyAlarm");
        menu12.put("ext1", "tec");
        OkHttpUtil.post(url, menu12);

        // Fire entries switch to mod "wfire" and ext1 "fire".
        JSONObject menu1 = new JSONObject();
        menu1.put("id", "wfire");
        menu1.put("name", "消防预警事件");
        menu1.put("link", "/jxs/index/redirect?mod=wfire&sub=wfire");
        menu1.put("ext1", "fire");
        OkHttpUtil.post(url, menu1);

        JSONObject menu5 = new JSONObject();
        menu5.put("id", "firefightingDevice");
        menu5.put("name", "消防设备管理");
        menu5.put("link", "/jxs/index/redirect?mod=wfire&sub=firefightingDevice");
        menu5.put("ext1", "fire");
        OkHttpUtil.post(url, menu5);

        JSONObject menu99 = new JSONObject();
        menu99.put("id", "wfireRecord");
        menu99.put("name", "消防预警记录");
        menu99.put("link", "/jxs/index/redirect?mod=wfire&sub=wfireRecord");
        menu99.put("ext1", "fire");
        OkHttpUtil.post(url, menu99);

        // Monitoring entries use mod "wmonitor" and ext1 "video".
        JSONObject menu2 = new JSONObject();
        menu2.put("id", "wmonitor");
        menu2.put("name", "监控预警事件");
        menu2.put("link", "/jxs/index/redirect?mod=wmonitor&sub=wmonitor");
        menu2.put("ext1", "video");
        OkHttpUtil.post(url, menu2);

        JSONObject menu9 = new JSONObject();
        menu9.put("id", "wmonitorRecord");
        menu9.put("name", "视安记录");
        menu9.put("link", "/jxs/index/redirect?mod=wmonitor&sub=wmonitorRecord");
        menu9.put("ext1", "video");
        OkHttpUtil.post(url, menu9);

        JSONObject menu8 = new JSONObject();
        menu8.put("id", "wmonitorDevice");
        menu8.put("name", "监控设备管理");
        menu8.put("link", "/jxs/index/redirect?mod=wmonitor&sub=wmonitorDevice");
        menu8.put("ext1", "video");
        OkHttpUtil.post(url, menu8);

        JSONObject menu11 = new JSONObject();
        menu11.put("id", "wmonitorEvent");
        menu11.put("name", "监控预警");
        menu11.put("link", "/jxs/index/redirect?mod=wmonitor&sub=wmonitorEvent");
        menu11.put("ext1", "video");
        OkHttpUtil.post(url, menu11);

        // Live video is the one monitoring entry whose mod equals its own id, "wmonitorSp", not
        // "wmonitor".
        JSONObject menu22 = new JSONObject();
        menu22.put("id", "wmonitorSp");
        menu22.put("name", "视频实况");
        menu22.put("link", "/jxs/index/redirect?mod=wmonitorSp&sub=wmonitorSp");
        menu22.put("ext1", "video");
        OkHttpUtil.post(url, menu22);

        // Trajectory links go to the /forecast redirect, carrying only sub and no mod parameter.
        JSONObject menu23 = new JSONObject();
        menu23.put("id", "userGj");
        menu23.put("name", "人员轨迹");
        menu23.put("link", "/forecast/index/redirect?sub=userGj");
        menu23.put("ext1", "video");
        OkHttpUtil.post(url, menu23);

        // Vehicle trajectory is tagged "traffic", while person trajectory above is tagged "video".
        JSONObject menu24 = new JSONObject();
        menu24.put("id", "vehicleGj");
        menu24.put("name", "车辆轨迹");
        menu24.put("link", "/forecast/index/redirect?sub=vehicleGj");
        menu24.put("ext1", "traffic");
        OkHttpUtil.post(url, menu24);

    }

    @Data
    private static class AuthorityAddDTO {
        /**
         * The menu id the node belongs to; the same ids are posted by onCreateAfter.
         */
        private String service;
        /**
         * Node key, unique only within its service. A child's parent is built as service + "_" +
         * no.
         */
        private String no;
        private String name;
        /**
         * 1 for top-level nodes and 2 for their children in every node init creates.
         */
        private Integer level;
        private Integer sort;
        /**
         * null or "" for level-1 nodes; otherwise "service_no" of the parent node.
         */
        private String parent;
        private String remark;
        private Integer isOpen;
        private String type;
        private String link;
        private String platform;
        /**
         * Never assigned by the constructor, so it stays null in every node init builds.
         */
        private String version;

        /**
         * Parameter order (…, platform, link, sort) differs from the field order, so positional
         * arguments must follow this signature, not the field list.
         */
        public AuthorityAddDTO(String service, String no, String name, Integer level, String parent, Integer isOpen, String type, String platform, String link, Integer sort) {
            this.service = service;
            this.no = no;
            this.name = name;
            this.level = level;
            this.parent = parent;
            // remark always copies name; no separate remark is accepted.
            this.remark = name;
            this.isOpen = isOpen;
            this.type = type;
            this.link = link;
            this.platform = platform;
            this.sort = sort;
        }
    }

}
