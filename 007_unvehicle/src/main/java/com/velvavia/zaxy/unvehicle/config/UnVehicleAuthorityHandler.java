/*
 * Registers this service and its menu tree with a central authority server when the bean starts,
 * and asks that server which menu numbers a logged-in user may see. Both calls build their URL
 * from the host held by GlobalConfig. init first posts the service record and then the whole list
 * of AuthorityAddDTO entries in one request. getAuthorities turns any bad or failed reply into an
 * empty list. The remaining handler callbacks do nothing here.
 */
package com.velvavia.zaxy.unvehicle.config;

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

import org.springframework.stereotype.Service;

/**
 * Spring bean that implements TsAuthorityHandler. Its only state is the injected config, so calls
 * share nothing else.
 */
@Service
public class UnVehicleAuthorityHandler implements TsAuthorityHandler {

    /**
     * Gives the authority server's base URL. Every request in this class is formatted as host
     * followed by an /api/authority path.
     */
    @Resource
    GlobalConfig globalConfig ;


    /**
     * Runs once after injection, so globalConfig is already set. The results of both posts are not
     * inspected, and startup goes on whatever the server answers.
     */
    @PostConstruct
    public void init(){

        // 1.服务
        JSONObject server = new JSONObject();
        // The id "unvehicle" matches the service field of every AuthorityAddDTO below and the
        // prefix used in their parent values.
        server.put("id","unvehicle");
        server.put("name","非机动车");
        server.put("ext1","traffic");
        // The service record is posted before the authority list that refers to it. The third
        // argument is 10000 here and 15000 for the larger list below.
        OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add",globalConfig.getHost()),server,10000);

        // 2.菜单
        List<AuthorityAddDTO> list = CollUtil.newArrayList();
        list.add(new AuthorityAddDTO("passcode","通行证申领",1,null,1,"group","mobile","",1));
            // A child's parent is "unvehicle_" plus the parent's no. For example, passcode_ddc
            // points to unvehicle_passcode, and the point vehicleType_list_manager points to
            // unvehicle_vehicleType_list.
            list.add(new AuthorityAddDTO("passcode_ddc","非机动车",2,"unvehicle_passcode",1,"menu","mobile","",1));
        list.add(new AuthorityAddDTO("learning","学习加分",1,null,1,"group","mobile","",2));
            // Only a few entries carry a link. Both learning_operation and lottery_operation use
            // "/sedu/index/redirect", and the rest pass an empty string.
            list.add(new AuthorityAddDTO("learning_operation","线上学习",2,"unvehicle_learning",1,"menu","mobile","/sedu/index/redirect",1));
        // Groups are split by platform. The mobile groups use sort 1 to 6 (lottery is the one web
        // entry in that run), and the web groups below count from 1 again.
        list.add(new AuthorityAddDTO("lottery","摇号申请",1,null,1,"group","web","",3));
            list.add(new AuthorityAddDTO("lottery_operation","摇号申请",2,"unvehicle_lottery",1,"menu","web","/sedu/index/redirect",1));
        list.add(new AuthorityAddDTO("break","违章处理",1,null,1,"group","mobile","",4));
            list.add(new AuthorityAddDTO("break_operation","违章处理",2,"unvehicle_break",1,"menu","mobile","",1));
            list.add(new AuthorityAddDTO("break_reconsideration","复议审批",2,"unvehicle_break",1,"menu","mobile","",2));
        list.add(new AuthorityAddDTO("approval","车辆审批",1,null,1,"group","mobile","",5));
            list.add(new AuthorityAddDTO("approval_operation","申领审批",2,"unvehicle_approval",1,"menu","mobile","",1));
            list.add(new AuthorityAddDTO("approval_passcode","通行证领取",2,"unvehicle_approval",1,"menu","mobile","",2));
        list.add(new AuthorityAddDTO("upgrade","升学更新",1,null,1,"group","mobile","",6));
            list.add(new AuthorityAddDTO("upgrade_entry","升学更新",2,"unvehicle_upgrade",1,"menu","mobile","",1));


        // Web-side groups begin here. Their sort values restart at 1, so a group's order only has
        // meaning within its platform.
        list.add(new AuthorityAddDTO("vehicleType","车辆管理",1,null,1,"group","web","",1));
            list.add(new AuthorityAddDTO("vehicleType_approval","车辆审批",2,"unvehicle_vehicleType",1,"menu","web","",1));
            list.add(new AuthorityAddDTO("vehicleType_list","车辆列表",2,"unvehicle_vehicleType",1,"menu","web","",2));
                // A level 3 "point" sits under a level 2 menu instead of under a group, and so its
                // parent carries two underscores.
                list.add(new AuthorityAddDTO("vehicleType_list_manager","管理权限",3,"unvehicle_vehicleType_list",1,"point","web","",1));
            list.add(new AuthorityAddDTO("vehicleType_limit","车辆类型",2,"unvehicle_vehicleType",1,"menu","web","",3));
            list.add(new AuthorityAddDTO("vehicleType_recycle","车辆回收",2,"unvehicle_vehicleType",1,"menu","web","",4));
            list.add(new AuthorityAddDTO("vehicleType_stats","人员车辆统计",2,"unvehicle_vehicleType",1,"menu","web","",5));
            list.add(new AuthorityAddDTO("vehicleType_unlimitedUser","特殊人员管理",2,"unvehicle_vehicleType",1,"menu","web","",6));
            list.add(new AuthorityAddDTO("vehicleType_renewal","续期审批",2,"unvehicle_vehicleType",1,"menu","web","",7));
            list.add(new AuthorityAddDTO("vehicleType_upgrade","升学更新",2,"unvehicle_vehicleType",1,"menu","web","",8));
        list.add(new AuthorityAddDTO("vehicleCard","上牌管理",1,null,1,"group","web","",1));
            list.add(new AuthorityAddDTO("vehicleCard_spot","上牌点管理",2,"unvehicle_vehicleCard",1,"menu","web","",1));
            list.add(new AuthorityAddDTO("vehicleCard_list","上牌记录",2,"unvehicle_vehicleCard",1,"menu","web","",2));
            list.add(new AuthorityAddDTO("vehicleCard_period","上牌时段",2,"unvehicle_vehicleCard",1,"menu","web","",3));
        list.add(new AuthorityAddDTO("score","计分管理",1,null,1,"group","web","",2));
            list.add(new AuthorityAddDTO("score_user","人员计分",2,"unvehicle_score",1,"menu","web","",1));
            list.add(new AuthorityAddDTO("score_record","扣分记录",2,"unvehicle_score",1,"menu","web","",2));
                // These two entries are level 2 with parent unvehicle_score and sort 2, despite
                // the deeper indent. They are siblings of score_record, not its children.
                list.add(new AuthorityAddDTO("score_study","学习记录",2,"unvehicle_score",1,"menu","web","",2));
                list.add(new AuthorityAddDTO("score_record_violations","违规记录",2,"unvehicle_score",1,"menu","web","",2));
                // Point entry under score_record, at level 3 with parent unvehicle_score_record.
                list.add(new AuthorityAddDTO("score_record_del","删除扣分记录",3,"unvehicle_score_record",1,"point","web","",1));
            list.add(new AuthorityAddDTO("score_rules","扣分规则",2,"unvehicle_score",1,"menu","web","",3));
            list.add(new AuthorityAddDTO("score_balcklist","黑名单列表",2,"unvehicle_score",1,"menu","web","",2));
                // 周期列表
        list.add(new AuthorityAddDTO("term","周期列表",1,null,1,"group","web","",3));
            list.add(new AuthorityAddDTO("term_operation","周期列表",2,"unvehicle_term",1,"menu","web","",1));
        list.add(new AuthorityAddDTO("managerPasscode","通行证管理",1,null,1,"group","web","",4));
            list.add(new AuthorityAddDTO("managerPasscode_operation","通行证列表",2,"unvehicle_managerPasscode",1,"menu","web","",1));
            list.add(new AuthorityAddDTO("managerPasscode_type","通行证类型",2,"unvehicle_managerPasscode",1,"menu","web","",2));

        // stats uses sort 4, which the web group managerPasscode also uses, so the two tie within
        // the same platform.
        list.add(new AuthorityAddDTO("stats","统计分析",1,null,1,"group","web","",4));
            list.add(new AuthorityAddDTO("stats_traffic","流量统计",2,"unvehicle_stats",1,"menu","web","",1));
            list.add(new AuthorityAddDTO("stats_violation","违规统计",2,"unvehicle_stats",1,"menu","web","",2));
        list.add(new AuthorityAddDTO("system","运维管理",1,null,1,"group","web","",5));
            list.add(new AuthorityAddDTO("system_config","系统配置",2,"unvehicle_system",1,"menu","web","",1));
            list.add(new AuthorityAddDTO("system_enum","枚举管理",2,"unvehicle_system",1,"menu","web","",2));
            list.add(new AuthorityAddDTO("system_operation","操作日志",2,"unvehicle_system",1,"menu","web","",3));
            list.add(new AuthorityAddDTO("system_message","调用日志",2,"unvehicle_system",1,"menu","web","",4));
            list.add(new AuthorityAddDTO("system_process","过程日志",2,"unvehicle_system",1,"menu","web","",5));
            list.add(new AuthorityAddDTO("system_login","登录日志",2,"unvehicle_system",1,"menu","web","",6));

        // The charging group and its three menus close the list, and their children are sorted 1
        // to 3.
        list.add(new AuthorityAddDTO("charging","充电管理",1,null,1,"group","web","",6));
            list.add(new AuthorityAddDTO("charging_qr_code","充电二维码",2,"unvehicle_charging",1,"menu","web","",1));
            list.add(new AuthorityAddDTO("charging_config","充电验证配置",2,"unvehicle_charging",1,"menu","web","",2));
            list.add(new AuthorityAddDTO("charging_verify_log","充电校验记录",2,"unvehicle_charging",1,"menu","web","",3));

        // The whole list is wrapped under the key authorityList and sent in a single post.
        JSONObject authority = new JSONObject();
        authority.put("authorityList",list);
        OkHttpUtil.post(StrUtil.format("{}/api/authority/add",globalConfig.getHost()),authority,15000);

    }

    /**
     * Does nothing, so calls through the TsAuthorityHandler interface have no effect here.
     */
    @Override
    public void addRoleAuthority(String version, RoleAuthority groupAuthority, List<RoleAuthority> pointAuthorityList) {

    }

    /**
     * Sends the token's user id and role id as query values to the owner/menu endpoint and parses
     * the reply as ApiResp holding a list of strings. It never returns null: a parse error, a null
     * result, an unsuccessful reply, or null or empty data each yield the same new empty list.
     * tokenBean must be non-null, because its getters are called directly.
     */
    @Override
    public List<String> getAuthorities(TokenBean tokenBean) {

        // The empty list is both the fallback result and the default for empty data.
        List<String> list = CollUtil.newArrayList();
        Map<String,Object> map = MapUtil.newHashMap();
        map.put("userId",tokenBean.getId());
        map.put("roleId",tokenBean.getRoleId());
        String body = OkHttpUtil.get(StrUtil.format("{}/api/authority/owner/menu",globalConfig.getHost()),map);
        ApiResp<List<String>> apiResp;
        try {
            // The anonymous TypeReference subclass keeps the generic type, so data is built as
            // List<String> and not left as raw JSON.
            apiResp = JSON.parseObject(body,new TypeReference<ApiResp<List<String>>>(){});
        } catch (JSONException e) {
            return list;
        }
        // Covers a reply that parses to nothing, such as an empty body.
        if(apiResp == null) return list;
        if(!apiResp.successful()) return list;
        // defaultIfEmpty swaps a null or empty data list for the fallback. For example, data
        // ["passcode"] is returned as is, while [] returns the new empty list.
        return CollUtil.defaultIfEmpty(apiResp.getData(), list);
    }

    /**
     * Does nothing when called.
     */
    @Override
    public void onCreateAfter(String version) {

    }

    /**
     * Carries one menu, group or point entry for the authority server. service is fixed to
     * "unvehicle", remark copies name in the constructor, and version stays null unless setVersion
     * is called.
     */
    private static class AuthorityAddDTO{

        /**
         * Every argument is stored as given, with no checks, so nulls such as the parent of a
         * group pass through.
         */
        public AuthorityAddDTO(String no, String name, Integer level, String parent, Integer isOpen, String type, String platform, String link, Integer sort) {

            this.no = no;
            this.name = name;
            this.level = level;
            this.parent = parent;
            this.remark = name;
            this.isOpen = isOpen;
            this.type = type;
            this.link = link;
            this.platform =platform;
            this.sort = sort;

        }


        /**
         * Set at construction to "unvehicle", the same id init registers as the service. It
         * changes only through setService.
         */
        private String service = "unvehicle";
        private String no;
        private String name;
        private Integer level;
        private String parent;
        /**
         * Only the constructor fills this from name, so later setName calls leave remark holding
         * the old name.
         */
        private String remark;
        private Integer isOpen;
        private String type;
        private String link;
        private String platform;
        /**
         * No constructor argument sets this, so it stays null until setVersion is called.
         */
        private String version;
        private Integer sort;

        public String getService() {
            return service;
        }

        public String getNo() {
            return no;
        }

        public String getName() {
            return name;
        }

        public Integer getLevel() {
            return level;
        }

        public String getParent() {
            return parent;
        }

        public String getRemark() {
            return remark;
        }

        public Integer getIsOpen() {
            return isOpen;
        }

        public String getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getPlatform() {
            return platform;
        }

        public String getVersion() {
            return version;
        }

        public Integer getSort() {
            return sort;
        }

        public void setService(final String service) {
            this.service = service;
        }

        public void setNo(final String no) {
            this.no = no;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setLevel(final Integer level) {
            this.level = level;
        }

        public void setParent(final String parent) {
            this.parent = parent;
        }

        public void setRemark(final String remark) {
            this.remark = remark;
        }

        public void setIsOpen(final Integer isOpen) {
            this.isOpen = isOpen;
        }

        public void setType(final String type) {
            this.type = type;
        }

        public void setLink(final String link) {
            this.link = link;
        }

        public void setPlatform(final String platform) {
            this.platform = platform;
        }

        public void setVersion(final String version) {
            this.version = version;
        }

        public void setSort(final Integer sort) {
            this.sort = sort;
        }

        /**
         * Two entries are equal only if all twelve fields match, each compared null-safely, so two
         * nulls count as equal. The canEqual call makes the check fail when other is an unrelated
         * subclass that overrides canEqual.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof AuthorityAddDTO)) return false;
            final AuthorityAddDTO other = (AuthorityAddDTO) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$level = this.getLevel();
            final Object other$level = other.getLevel();
            if (this$level == null ? other$level != null : !this$level.equals(other$level)) return false;
            final Object this$isOpen = this.getIsOpen();
            final Object other$isOpen = other.getIsOpen();
            if (this$isOpen == null ? other$isOpen != null : !this$isOpen.equals(other$isOpen)) return false;
            final Object this$sort = this.getSort();
            final Object other$sort = other.getSort();
            if (this$sort == null ? other$sort != null : !this$sort.equals(other$sort)) return false;
            final Object this$service = this.getService();
            final Object other$service = other.getService();
            if (this$service == null ? other$service != null : !this$service.equals(other$service)) return false;
            final Object this$no = this.getNo();
            final Object other$no = other.getNo();
            if (this$no == null ? other$no != null : !this$no.equals(other$no)) return false;
            final Object this$name = this.getName();
            final Object other$name = other.getName();
            if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
            final Object this$parent = this.getParent();
            final Object other$parent = other.getParent();
            if (this$parent == null ? other$parent != null : !this$parent.equals(other$parent)) return false;
            final Object this$remark = this.getRemark();
            final Object other$remark = other.getRemark();
            if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
            final Object this$type = this.getType();
            final Object other$type = other.getType();
            if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
            final Object this$link = this.getLink();
            final Object other$link = other.getLink();
            if (this$link == null ? other$link != null : !this$link.equals(other$link)) return false;
            final Object this$platform = this.getPlatform();
            final Object other$platform = other.getPlatform();
            if (this$platform == null ? other$platform != null : !this$platform.equals(other$platform)) return false;
            final Object this$version = this.getVersion();
            final Object other$version = other.getVersion();
            if (this$version == null ? other$version != null : !this$version.equals(other$version)) return false;
            return true;
        }

        /**
         * A subclass that overrides this to accept only its own type keeps equals symmetric with
         * this class.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof AuthorityAddDTO;
        }

        @Override
        public int hashCode() {
            // Hashes the same twelve fields equals compares, so equal entries give equal codes.
            final int PRIME = 59;
            int result = 1;
            final Object $level = this.getLevel();
            // Each step multiplies by 59 and adds the field's hash, or 43 for null. With level=1,
            // isOpen=1 and sort=1, the result goes 1 to 60, then 3541, then 208920. Int overflow
            // on later fields wraps silently.
            result = result * PRIME + ($level == null ? 43 : $level.hashCode());
            final Object $isOpen = this.getIsOpen();
            result = result * PRIME + ($isOpen == null ? 43 : $isOpen.hashCode());
            final Object $sort = this.getSort();
            result = result * PRIME + ($sort == null ? 43 : $sort.hashCode());
            final Object $service = this.getService();
            result = result * PRIME + ($service == null ? 43 : $service.hashCode());
            final Object $no = this.getNo();
            result = result * PRIME + ($no == null ? 43 : $no.hashCode());
            final Object $name = this.getName();
            result = result * PRIME + ($name == null ? 43 : $name.hashCode());
            final Object $parent = this.getParent();
            result = result * PRIME + ($parent == null ? 43 : $parent.hashCode());
            final Object $remark = this.getRemark();
            result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
            final Object $type = this.getType();
            result = result * PRIME + ($type == null ? 43 : $type.hashCode());
            final Object $link = this.getLink();
            result = result * PRIME + ($link == null ? 43 : $link.hashCode());
            final Object $platform = this.getPlatform();
            result = result * PRIME + ($platform == null ? 43 : $platform.hashCode());
            final Object $version = this.getVersion();
            result = result * PRIME + ($version == null ? 43 : $version.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // Prints all twelve fields in declaration order, with nulls shown as "null".
            return "UnVehicleAuthorityHandler.AuthorityAddDTO(service=" + this.getService() + ", no=" + this.getNo() + ", name=" + this.getName() + ", level=" + this.getLevel() + ", parent=" + this.getParent() + ", remark=" + this.getRemark() + ", isOpen=" + this.getIsOpen() + ", type=" + this.getType() + ", link=" + this.getLink() + ", platform=" + this.getPlatform() + ", version=" + this.getVersion() + ", sort=" + this.getSort() + ")";
        }
    }

}
