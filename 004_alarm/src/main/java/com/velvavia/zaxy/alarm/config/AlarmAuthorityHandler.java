/*
 * Registers this service's permission catalogue with a central authority service at startup, and
 * later asks that service which permissions a logged-in user holds. When the bean is initialised,
 * init posts two service records and then one batch of group and menu permissions to endpoints
 * under globalConfig's host, so that host must be configured before this bean is created.
 * getAuthorities sends the token's user id and role id to the owner-menu endpoint and turns any
 * unreadable, failed or empty reply into an empty list rather than an error. AuthorityAddDTO is
 * the element of the batch, and the constructor used to build it decides which service owns the
 * entry.
 */
package com.velvavia.zaxy.alarm.config;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.util.service.role.TsAuthorityHandler;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import lombok.Data;

import org.springframework.stereotype.Service;

@Service
public class AlarmAuthorityHandler implements TsAuthorityHandler {
    @Resource
    GlobalConfig globalConfig;

    @PostConstruct
    public void init() {
        //权限服务
        JSONObject server = new JSONObject();
        server.put("id", "alarm");
        server.put("name", "一键报警");
        server.put("ext1", "cure");
        // Both service records go to the same add endpoint with a 10 second timeout, and the
        // response of each post is not inspected here.
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server, 10 * 1000);
        JSONObject zaalarm = new JSONObject();
        zaalarm.put("id", "zaalarm");
        zaalarm.put("name", "治安预警");
        zaalarm.put("ext1", "cure");
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), zaalarm, 10 * 1000);
        String platformWeb = "web";
        String platformMobile = "mobile";
        // Each group is a level 1 entry with no parent, and its menus are level 2; a menu's parent
        // joins the service id and the group's no, e.g. alarm_ plus incident gives alarm_incident.
        List<AuthorityAddDTO> list = CollUtil.newArrayList();
        //事件管理
        list.add(new AuthorityAddDTO("incident", "事件管理", 1, null, 1, "group", platformWeb, ""));
        list.add(new AuthorityAddDTO("incident_manage", "事件列表", 2, "alarm_incident", 1, "menu", platformWeb, ""));
        //移动端
        list.add(new AuthorityAddDTO("app", "移动端", 1, null, 1, "group", platformMobile, ""));
        list.add(new AuthorityAddDTO("app_operation", "移动端操作", 2, "alarm_app", 1, "menu", platformMobile, ""));
        //黑名单
        list.add(new AuthorityAddDTO("blacklist", "黑名单管理", 1, null, 1, "group", platformWeb, ""));
        list.add(new AuthorityAddDTO("blacklist_manage", "黑名单列表", 2, "alarm_blacklist", 1, "menu", platformWeb, ""));
        list.add(new AuthorityAddDTO("blacklist_record", "黑名单报警记录列表", 2, "alarm_blacklist", 1, "menu", platformWeb, ""));
        //预警管理
        list.add(new AuthorityAddDTO("model", "预警管理", 1, null, 1, "group", platformWeb, ""));
        list.add(new AuthorityAddDTO("model_manage", "预警模型", 2, "alarm_model", 1, "menu", platformWeb, ""));
        list.add(new AuthorityAddDTO("model_record", "预警记录", 2, "alarm_model", 1, "menu", platformWeb, ""));
        list.add(new AuthorityAddDTO("model_rule", "预警规则", 2, "alarm_model", 1, "menu", platformWeb, ""));
        // These four use the seven-argument constructor, so they belong to the zaalarm service
        // with a null link; their no values repeat the alarm model entries above, and only the
        // service field and the zaalarm_ parent prefix set them apart.
        list.add(new AuthorityAddDTO("model", "预警管理", 1, null, 1, "group", platformWeb));
        list.add(new AuthorityAddDTO("model_manage", "预警模型", 2, "zaalarm_model", 1, "menu", platformWeb));
        list.add(new AuthorityAddDTO("model_record", "预警记录", 2, "zaalarm_model", 1, "menu", platformWeb));
        list.add(new AuthorityAddDTO("model_rule", "预警规则", 2, "zaalarm_model", 1, "menu", platformWeb));
        //人员角色管理
        list.add(new AuthorityAddDTO("user", "人员角色列表", 1, null, 1, "group", platformWeb, ""));
        list.add(new AuthorityAddDTO("user_manage", "人员角色列表", 2, "alarm_user", 1, "menu", platformWeb, ""));
        //系统管理
        list.add(new AuthorityAddDTO("system", "系统管理", 1, null, 1, "group", platformWeb, ""));
        list.add(new AuthorityAddDTO("system_config", "系统配置", 2, "alarm_system", 1, "menu", platformWeb, ""));
        list.add(new AuthorityAddDTO("system_enum", "枚举管理", 2, "alarm_system", 1, "menu", platformWeb, ""));
        list.add(new AuthorityAddDTO("system_operation", "操作日志", 2, "alarm_system", 1, "menu", platformWeb, ""));
        list.add(new AuthorityAddDTO("system_message", "调用日志", 2, "alarm_system", 1, "menu", platformWeb, ""));
        list.add(new AuthorityAddDTO("system_process", "过程日志", 2, "alarm_system", 1, "menu", platformWeb, ""));
        list.add(new AuthorityAddDTO("system_login", "登录日志", 2, "alarm_system", 1, "menu", platformWeb, ""));
        // All entries go in one request under authorityList, with a 15 second timeout, longer than
        // the per-service posts.
        JSONObject authority = new JSONObject();
        authority.put("authorityList", list);
        OkHttpUtil.post(StrUtil.format("{}/api/authority/add", globalConfig.getHost()), authority, 15 * 1000);
    }

    @Override
    public void addRoleAuthority(String version, RoleAuthority groupAuthority, List<RoleAuthority> pointAuthorityList) {

    }

    @Override
    public void onCreateAfter(String version) {

    }

    @Override
    public List<String> getAuthorities(TokenBean tokenBean) {
        // Fallback returned on every failure path, so callers get an empty list instead of null.
        List<String> list = CollUtil.newArrayList();
        Map<String, Object> map = MapUtil.newHashMap();
        map.put("userId", tokenBean.getId());
        map.put("roleId", tokenBean.getRoleId());
        String body = OkHttpUtil.get(StrUtil.format("{}/api/authority/owner/menu", globalConfig.getHost()), map);
        ApiResp<List<String>> apiResp;
        try {
            // A body that is not valid JSON throws JSONException and yields the empty list.
            apiResp = JSON.parseObject(body, new TypeReference<ApiResp<List<String>>>() {
            });
        } catch (JSONException e) {
            return list;
        }
        if (apiResp == null || !apiResp.successful()) {
            return list;
        }
        // A successful reply whose data is null or empty also yields the empty list.
        return CollUtil.defaultIfEmpty(apiResp.getData(), list);
    }
    /**
     * Element of the authority batch; remark always copies name, and service starts as alarm
     * unless the seven-argument constructor overrides it.
     */
    @Data
    private static class AuthorityAddDTO {
        //所属服务
        private String service = "alarm";
        //权限id
        private String no;
        //权限名称
        private String name;
        //权限等级
        private Integer level;
        //上级权限
        private String parent;
        //权限描述
        private String remark;
        //权限是否开启
        private Integer isOpen;
        //权限类型
        private String type;
        //菜单页面跳转地址
        private String link;
        //web mobile
        private String platform;
        private String version;

        /**
         * Builds an entry for the alarm service; link is stored as given, and every call in init
         * passes an empty string.
         */
        public AuthorityAddDTO(String no, String name, Integer level, String parent, Integer isOpen, String type, String platform, String link) {
            this.no = no;
            this.name = name;
            this.level = level;
            this.parent = parent;
            this.remark = name;
            this.isOpen = isOpen;
            this.type = type;
            this.link = link;
            this.platform = platform;
        }
        /**
         * Builds an entry for the zaalarm service and leaves link null.
         */
        public AuthorityAddDTO(String no, String name, Integer level, String parent, Integer isOpen, String type, String platform) {
            this.service = "zaalarm";
            this.no = no;
            this.name = name;
            this.level = level;
            this.parent = parent;
            this.remark = name;
            this.isOpen = isOpen;
            this.type = type;
            this.platform = platform;
        }
    }
}
