/*
 * Registers this application's permission tree and service entries with a remote authority service
 * over HTTP, and reads back the menu codes a user has been granted. addRoleAuthority builds a flat
 * list of group and menu nodes for eleven service ids and sends them in one POST. onCreateAfter
 * posts one service record per id, using the same ids that the permission nodes carry in their
 * service field. getAuthorities sends the caller's user id and role id and turns any unusable
 * reply into an empty list. All three methods share only the injected GlobalConfig, whose host
 * starts every request URL.
 */
package com.velvavia.zaxy.config;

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
import com.velvavia.util.service.http.OkHttpConfig;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.util.service.role.TsAuthorityHandler;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.Data;

import org.springframework.stereotype.Service;

/**
 * 事件权限校验
 */
@Service
public class IncidentAuthorityHandler implements TsAuthorityHandler {

    @Resource
    GlobalConfig globalConfig;

    /**
     * Builds the whole permission tree in memory and then sends it in a single POST, so each
     * service's nodes reach the authority service together in one request. The list is the same on
     * every call because no part of it depends on the arguments.
     */
    @Override
    public void addRoleAuthority(String version, RoleAuthority groupAuthority, List<RoleAuthority> pointAuthorityList) {

        // 延长连接超时时间
        OkHttpConfig.setGlobalTimeout(30000);

        // Each entry is either a level-1 "group" node with a null parent or a level-2 "menu" node.
        // A menu's parent is the service id joined to the group's no by an underscore. All entries
        // have isOpen 1 and an empty link. Within each block, a group is added just before its
        // menus.
        List<AuthorityAddDTO> list = CollUtil.newArrayList();
        // 事件登记调度
        list.add(new AuthorityAddDTO("incident", "flow", "流程管理", 1, null, 1, "group", "web", ""));
        // Traced example: service "incident" plus group no "flow" gives the parent
        // "incident_flow". The menu no "flow_list" reuses the group prefix. Renaming a group's no
        // means editing every parent string under it as well.
        list.add(new AuthorityAddDTO("incident", "flow_list", "流程列表", 2, "incident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "flow_judge", "审核组列表", 2, "incident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "flow_judge-user", "审核人员列表", 2, "incident_flow", 1, "menu", "web", ""));

        // The incident config group has four menus. The services added later lack the organLeader
        // menu.
        list.add(new AuthorityAddDTO("incident", "config", "事件基础配置", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("incident", "config_seriousness", "严重性配置", 2, "incident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "config_filing", "归档类型配置", 2, "incident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "config_record-type", "事件类型配置", 2, "incident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "config_organLeader", "部门负责人", 2, "incident_config", 1, "menu", "web", ""));

        // Record menus follow the pattern of the flow group: the no is "record_" plus a suffix,
        // and the parent is "incident_record".
        list.add(new AuthorityAddDTO("incident", "record", "事件管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("incident", "record_list", "事件列表", 2, "incident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "record_forewarning", "预警列表", 2, "incident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "record_filing", "归档列表", 2, "incident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "record_alert", "二级预警", 2, "incident_record", 1, "menu", "web", ""));
        // The ledger group's children are tied to it only by the parent string "incident_ledger".
        list.add(new AuthorityAddDTO("incident", "ledger", "台账管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("incident", "ledger_list", "台账列表", 2, "incident_ledger", 1, "menu", "web", ""));
        // This no has no "ledger_" prefix, yet it still belongs to the ledger group, because the
        // parent field alone places a menu.
        list.add(new AuthorityAddDTO("incident", "week_list", "校园安全周报", 2, "incident_ledger", 1, "menu", "web", ""));

        // The system group appears only for "incident". It has six menus, all with parent
        // "incident_system".
        list.add(new AuthorityAddDTO("incident", "system", "系统管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("incident", "system_config", "系统配置", 2, "incident_system", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "system_enum", "系统枚举", 2, "incident_system", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "system_login", "登录日志", 2, "incident_system", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "system_message", "消息日志", 2, "incident_system", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "system_operation", "操作日志", 2, "incident_system", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("incident", "system_process", "过程日志", 2, "incident_system", 1, "menu", "web", ""));

        // These two nodes are the only ones with platform "mobile". Every other entry in the list
        // uses "web".
        list.add(new AuthorityAddDTO("incident", "mobile", "手机端", 1, null, 1, "group", "mobile", ""));
        list.add(new AuthorityAddDTO("incident", "mobile_authority", "手机端权限", 2, "incident_mobile", 1, "menu", "mobile", ""));

        // The cureIncident block has the same flow, ledger, record and config groups as incident,
        // 15 entries in all. It has no system or mobile group, no week_list menu and no
        // organLeader menu, and its config group is named differently.
        list.add(new AuthorityAddDTO("cureIncident", "flow", "流程管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "flow_list", "流程列表", 2, "cureIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "flow_judge", "审核组列表", 2, "cureIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "flow_judge-user", "审核人员列表", 2, "cureIncident_flow", 1, "menu", "web", ""));

        // The cureIncident ledger group holds one menu, so its block is two entries long.
        list.add(new AuthorityAddDTO("cureIncident", "ledger", "台账管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "ledger_list", "台账列表", 2, "cureIncident_ledger", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("cureIncident", "record", "事件管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "record_list", "事件列表", 2, "cureIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "record_forewarning", "预警列表", 2, "cureIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "record_filing", "归档列表", 2, "cureIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "record_alert", "二级预警", 2, "cureIncident_record", 1, "menu", "web", ""));

        // The config group here carries three menus, all with parent "cureIncident_config".
        list.add(new AuthorityAddDTO("cureIncident", "config", "事件配置", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "config_seriousness", "严重性配置", 2, "cureIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "config_filing", "归档类型配置", 2, "cureIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("cureIncident", "config_record-type", "事件类型配置", 2, "cureIncident_config", 1, "menu", "web", ""));

        // Image services have one group, "image", with two menus. The menu no starts with the
        // service id rather than the group no. For example, no "cureImage_list" has parent
        // "cureImage_image".
        list.add(new AuthorityAddDTO("cureImage", "image", "可视化库", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("cureImage", "cureImage_list", "动态数据", 2, "cureImage_image", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("cureImage", "cureImage_file", "图表组件", 2, "cureImage_image", 1, "menu", "web", ""));

        // trafficIncident, tecIncident, videoIncident and fireIncident each repeat the
        // cureIncident shape with their own id in the parent strings. Each is 15 entries, followed
        // by a three-entry image block for the matching Image service.
        list.add(new AuthorityAddDTO("trafficIncident", "flow", "流程管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "flow_list", "流程列表", 2, "trafficIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "flow_judge", "审核组列表", 2, "trafficIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "flow_judge-user", "审核人员列表", 2, "trafficIncident_flow", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("trafficIncident", "ledger", "台账管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "ledger_list", "台账列表", 2, "trafficIncident_ledger", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("trafficIncident", "record", "事件管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "record_list", "事件列表", 2, "trafficIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "record_forewarning", "预警列表", 2, "trafficIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "record_filing", "归档列表", 2, "trafficIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "record_alert", "二级预警", 2, "trafficIncident_record", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("trafficIncident", "config", "事件配置", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "config_seriousness", "严重性配置", 2, "trafficIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "config_filing", "归档类型配置", 2, "trafficIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("trafficIncident", "config_record-type", "事件类型配置", 2, "trafficIncident_config", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("trafficImage", "image", "可视化库", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("trafficImage", "trafficImage_list", "动态数据", 2, "trafficImage_image", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("trafficImage", "trafficImage_file", "图表组件", 2, "trafficImage_image", 1, "menu", "web", ""));

        // Here the ledger group follows the flow menus with no blank line, but the entries and
        // their order match the other incident-style services.
        list.add(new AuthorityAddDTO("tecIncident", "flow", "流程管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "flow_list", "流程列表", 2, "tecIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "flow_judge", "审核组列表", 2, "tecIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "flow_judge-user", "审核人员列表", 2, "tecIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "ledger", "台账管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "ledger_list", "台账列表", 2, "tecIncident_ledger", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("tecIncident", "record", "事件管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "record_list", "事件列表", 2, "tecIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "record_forewarning", "预警列表", 2, "tecIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "record_filing", "归档列表", 2, "tecIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "record_alert", "二级预警", 2, "tecIncident_record", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("tecIncident", "config", "事件配置", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "config_seriousness", "严重性配置", 2, "tecIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "config_filing", "归档类型配置", 2, "tecIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecIncident", "config_record-type", "事件类型配置", 2, "tecIncident_config", 1, "menu", "web", ""));

        // Same three-node image shape as cureImage, keyed by "tecImage".
        list.add(new AuthorityAddDTO("tecImage", "image", "可视化库", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("tecImage", "tecImage_list", "动态数据", 2, "tecImage_image", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("tecImage", "tecImage_file", "图表组件", 2, "tecImage_image", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("videoIncident", "flow", "流程管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "flow_list", "流程列表", 2, "videoIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "flow_judge", "审核组列表", 2, "videoIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "flow_judge-user", "审核人员列表", 2, "videoIncident_flow", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("videoIncident", "ledger", "台账管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "ledger_list", "台账列表", 2, "videoIncident_ledger", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("videoIncident", "record", "事件管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "record_list", "事件列表", 2, "videoIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "record_forewarning", "预警列表", 2, "videoIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "record_filing", "归档列表", 2, "videoIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "record_alert", "二级预警", 2, "videoIncident_record", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("videoIncident", "config", "事件配置", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "config_seriousness", "严重性配置", 2, "videoIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "config_filing", "归档类型配置", 2, "videoIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("videoIncident", "config_record-type", "事件类型配置", 2, "videoIncident_config", 1, "menu", "web", ""));

        // Same three-node image shape, keyed by "videoImage".
        list.add(new AuthorityAddDTO("videoImage", "image", "可视化库", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("videoImage", "videoImage_list", "动态数据", 2, "videoImage_image", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("videoImage", "videoImage_file", "图表组件", 2, "videoImage_image", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("fireIncident", "flow", "流程管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "flow_list", "流程列表", 2, "fireIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "flow_judge", "审核组列表", 2, "fireIncident_flow", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "flow_judge-user", "审核人员列表", 2, "fireIncident_flow", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("fireIncident", "ledger", "台账管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "ledger_list", "台账列表", 2, "fireIncident_ledger", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("fireIncident", "record", "事件管理", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "record_list", "事件列表", 2, "fireIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "record_forewarning", "预警列表", 2, "fireIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "record_filing", "归档列表", 2, "fireIncident_record", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "record_alert", "二级预警", 2, "fireIncident_record", 1, "menu", "web", ""));

        list.add(new AuthorityAddDTO("fireIncident", "config", "事件配置", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "config_seriousness", "严重性配置", 2, "fireIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "config_filing", "归档类型配置", 2, "fireIncident_config", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("fireIncident", "config_record-type", "事件类型配置", 2, "fireIncident_config", 1, "menu", "web", ""));

        // The last image block. The list now holds 132 entries: 26 for incident and 15 plus 3 for
        // each of the five other pairs of services.
        list.add(new AuthorityAddDTO("fireImage", "image", "可视化库", 1, null, 1, "group", "web", ""));
        list.add(new AuthorityAddDTO("fireImage", "fireImage_list", "动态数据", 2, "fireImage_image", 1, "menu", "web", ""));
        list.add(new AuthorityAddDTO("fireImage", "fireImage_file", "图表组件", 2, "fireImage_image", 1, "menu", "web", ""));

        // The list goes under the key "authorityList". fastjson serializes each DTO through the
        // getters that Lombok generates.
        JSONObject authority = new JSONObject();
        authority.put("authorityList", list);

        // The URL is host + "/api/authority/add", and this request gets its own 15000 timeout
        // argument. The returned body is not read here.
        OkHttpUtil.post(StrUtil.format("{}/api/authority/add", globalConfig.getHost()), authority, 15000);
    }

    /**
     * Asks the authority service for the menu codes owned by the token's user and role, and
     * returns them as a list of strings. A malformed reply, an unsuccessful reply, a null reply or
     * empty data all yield a new empty list, never null.
     */
    @Override
    public List<String> getAuthorities(TokenBean tokenBean) {
        // This empty list is the fallback that every early return shares.
        List<String> list = CollUtil.newArrayList();

        Map<String, Object> map = MapUtil.newHashMap();
        // tokenBean must be non-null, since getId is called on it directly. Its id and role id are
        // sent as the request parameters "userId" and "roleId".
        map.put("userId", tokenBean.getId());
        map.put("roleId", tokenBean.getRoleId());
        // The URL is host + "/api/authority/owner/menu". The raw body is kept as text so that
        // parsing problems can be handled below.
        String body = OkHttpUtil.get(StrUtil.format("{}/api/authority/owner/menu", globalConfig.getHost()), map);
        ApiResp<List<String>> apiResp;
        try {
            // The anonymous TypeReference subclass keeps the full generic type
            // ApiResp<List<String>>, so fastjson builds a typed list of strings for data instead
            // of a raw JSON array.
            apiResp = JSON.parseObject(body, new TypeReference<ApiResp<List<String>>>() {
            });
        } catch (JSONException e) {
            // Only JSONException is caught. A body that is not valid JSON gives an empty result
            // rather than an error.
            return list;
        }
        // successful() decides whether data is used. A parsed reply that reports failure also
        // falls through to the empty list.
        if (apiResp != null && apiResp.successful()) {
            // defaultIfEmpty returns the fallback when data is null or has no elements. For
            // example, data ["a","b"] is returned as is, while data [] returns the new empty list.
            return CollUtil.defaultIfEmpty(apiResp.getData(), list);
        }
        return list;
    }

    /**
     * Registers eleven service records in a fixed order, each with its own POST to host +
     * "/api/authority/server/add" and a 10000 timeout. The ids equal the service values used for
     * the permission nodes in addRoleAuthority, so a rename has to be made in both places.
     */
    @Override
    public void onCreateAfter(String version) {

        // The "incident" record is the only one with ext1 "platform" and no link key. The other
        // ten carry a category in ext1 and a redirect link.
        JSONObject server = new JSONObject();
        server.put("id", "incident");
        server.put("name", "事件登记调度");
        server.put("ext1", "platform");
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server, 10000);

        JSONObject server1 = new JSONObject();
        server1.put("id", "cureIncident");
        server1.put("name", "治安事件处理");
        server1.put("ext1", "cure");
        // The link's mod parameter repeats the record's id, and sub carries a category. For
        // cureIncident that gives mod=cureIncident and sub=security.
        server1.put("link", "/incident/index/redirect?mod=cureIncident&sub=security");
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server1, 10000);

        JSONObject server2 = new JSONObject();
        server2.put("id", "cureImage");
        server2.put("name", "治安可视化库");
        server2.put("ext1", "cure");
        server2.put("link", "/incident/index/redirect?mod=cureImage&sub=security");
        // Each Incident record and its matching Image record share one ext1 value and one sub
        // value. Here both cure records use ext1 "cure" and sub "security".
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server2, 10000);

        JSONObject server3 = new JSONObject();
        server3.put("id", "trafficIncident");
        server3.put("name", "交安事件处理");
        server3.put("ext1", "traffic");
        server3.put("link", "/incident/index/redirect?mod=trafficIncident&sub=vehicle");
        // The traffic pair uses ext1 "traffic" with sub "vehicle", so ext1 and sub are separate
        // values and not always equal.
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server3, 10000);

        JSONObject server4 = new JSONObject();
        server4.put("id", "trafficImage");
        server4.put("name", "交安可视化库");
        server4.put("ext1", "traffic");
        server4.put("link", "/incident/index/redirect?mod=trafficImage&sub=vehicle");
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server4, 10000);

        JSONObject server5 = new JSONObject();
        server5.put("id", "tecIncident");
        server5.put("name", "技安事件处理");
        server5.put("ext1", "tec");
        server5.put("link", "/incident/index/redirect?mod=tecIncident&sub=tech");
        // The tec pair uses ext1 "tec" with sub "tech".
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server5, 10000);

        JSONObject server6 = new JSONObject();
        server6.put("id", "tecImage");
        server6.put("name", "技安可视化库");
        server6.put("ext1", "tec");
        server6.put("link", "/incident/index/redirect?mod=tecImage&sub=tech");
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server6, 10000);

        JSONObject server7 = new JSONObject();
        server7.put("id", "videoIncident");
        server7.put("name", "视安事件处理");
        server7.put("ext1", "video");
        server7.put("link", "/incident/index/redirect?mod=videoIncident&sub=camera");
        // The video pair uses ext1 "video" with sub "camera".
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server7, 10000);

        JSONObject server8 = new JSONObject();
        server8.put("id", "videoImage");
        server8.put("name", "视安可视化库");
        server8.put("ext1", "video");
        server8.put("link", "/incident/index/redirect?mod=videoImage&sub=camera");
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server8, 10000);

        JSONObject server9 = new JSONObject();
        server9.put("id", "fireIncident");
        server9.put("name", "消安事件处理");
        server9.put("ext1", "fire");
        server9.put("link", "/incident/index/redirect?mod=fireIncident&sub=fire");
        // The fire pair is the only one whose ext1 and sub are both "fire".
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server9, 10000);

        JSONObject server10 = new JSONObject();
        server10.put("id", "fireImage");
        server10.put("name", "消安可视化库");
        server10.put("ext1", "fire");
        server10.put("link", "/incident/index/redirect?mod=fireImage&sub=fire");
        // This is the last request. Each POST is a separate call, so the records reach the service
        // one at a time in the order written.
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server10, 10000);

    }

    /**
     * One permission node in the posted "authorityList". The field names become the JSON keys, and
     * fastjson's default settings leave out fields whose value is null.
     */
    @Data
    private static class AuthorityAddDTO {

        /**
         * The service id that owns the node, matching an id registered in onCreateAfter.
         */
        private String service;

        /**
         * The node code inside its service. Menu parents point to a group through the service id
         * plus "_" plus this value.
         */
        private String no;

        private String name;

        /**
         * Takes 1 for group nodes and 2 for menu nodes in the entries built above.
         */
        private Integer level;

        /**
         * Null for level-1 groups, so the key is absent from their JSON. For menus it is the
         * service id plus "_" plus the group no.
         */
        private String parent;

        /**
         * The constructor always fills this with the same text as name.
         */
        private String remark;

        /**
         * Given 1 for every entry built in this class.
         */
        private Integer isOpen;

        /**
         * Either "group" or "menu" in the entries built above, matching level 1 or 2.
         */
        private String type;

        private String link;

        /**
         * Either "web" or "mobile" in the entries built above.
         */
        private String platform;

        /**
         * The constructor does not set this field, so it stays null and is left out of the posted
         * JSON.
         */
        private String version;

        /**
         * The parameters come in a different order from the fields: platform comes before link. A
         * call ending in "web", "" therefore sets platform "web" and link to the empty string.
         */
        public AuthorityAddDTO(String service, String no, String name, Integer level, String parent, Integer isOpen, String type, String platform, String link) {
            this.service = service;
            this.no = no;
            this.name = name;
            this.level = level;
            this.parent = parent;
            // remark is not a parameter; it is copied from name, so both always carry the same
            // text.
            this.remark = name;
            this.isOpen = isOpen;
            this.type = type;
            this.link = link;
            this.platform = platform;
        }
    }
}
