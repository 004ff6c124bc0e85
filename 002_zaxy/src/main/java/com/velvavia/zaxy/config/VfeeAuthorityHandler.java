/*
 * Registers a fixed tree of menu and permission entries with a remote authority service, reads
 * back the authority codes a user holds, and registers this service's entries after creation.
 * Every request goes to the host taken from the injected GlobalConfig. The tree is posted once
 * when the bean starts. Lookups run synchronously on the caller's thread. Post-creation
 * registration runs on a small thread pool that is shut down with the bean.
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
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.util.service.role.TsAuthorityHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import lombok.Data;

import org.springframework.stereotype.Service;

/**
 * Spring bean that implements TsAuthorityHandler by delegating to the remote service's HTTP API
 * instead of keeping any authority data locally.
 */
@Service
public class VfeeAuthorityHandler implements TsAuthorityHandler {

	/**
	 * Supplies the base host for every request and, in onCreateAfter, the id under which this
	 * service registers itself.
	 */
	@Resource
	GlobalConfig globalConfig;

	/**
	 * A fixed pool of 5 threads shared by all onCreateAfter calls, so registration never blocks
	 * the caller.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * Stops the pool when the bean is destroyed; tasks already submitted still run to completion.
	 */
	@PreDestroy
	private void shutdownExecutor() {
		executor.shutdown();
	}

	/**
	 * Runs once after injection, so globalConfig is already set when the host is read.
	 */
	@PostConstruct
	public void init() {
		List<AuthorityAddDTO> list = CollUtil.newArrayList();

		list.add(new AuthorityAddDTO("vfee", "model", "统计分析", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "model_list", "流量分析", 2, "vfee_model", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "model_sr", "收入统计", 2, "vfee_model", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "inout", "出入管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "inout_list", "出入记录", 2, "vfee_inout", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "inout_within", "场内车查询", 2, "vfee_inout", 1, "menu", "web", "", 2));
		list.add(new AuthorityAddDTO("vfee", "inout_charge", "收费记录", 2, "vfee_inout", 1, "menu", "web", "", 3));
		list.add(new AuthorityAddDTO("vfee", "order", "订单管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "order_list", "订单记录", 2, "vfee_order", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "order_billing", "开票记录", 2, "vfee_order", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "order_sentry", "岗亭管理", 2, "vfee_order", 1, "menu", "web", "", 2));

		// The gpark entries target the mobile platform and form their own service tree with the
		// same group and menu shape.
		list.add(new AuthorityAddDTO("gpark", "guide", "停车指引", 1, null, 1, "group", "mobile", "", 1));
		list.add(new AuthorityAddDTO("gpark", "guide_html", "停车指引", 2, "gpark_guide", 1, "menu", "mobile", "", 1));

		list.add(new AuthorityAddDTO("vfee", "draw", "领取优惠券", 1, null, 1, "group", "mobile", "", 1));
		// Only the two "draw_go" entries carry a non-empty link. The link is the same redirect
		// path that onCreateAfter registers with a mod query parameter.
		list.add(new AuthorityAddDTO("vfee", "draw_go", "去领取", 2, "vfee_draw", 1, "menu", "mobile", "/vfee/redirect", 1));
		list.add(new AuthorityAddDTO("vfee", "draw_buy", "购买证明审批", 2, "vfee_draw", 1, "menu", "mobile", "", 2));
		// The "yhj" draw tree reuses the vfee entry numbers. Because the parent key includes the
		// service, "yhj_draw" and "vfee_draw" stay distinct.
		list.add(new AuthorityAddDTO("yhj", "draw", "领取优惠券", 1, null, 1, "group", "mobile", "", 1));
		list.add(new AuthorityAddDTO("yhj", "draw_go", "去领取", 2, "yhj_draw", 1, "menu", "mobile", "/vfee/redirect", 1));
		list.add(new AuthorityAddDTO("yhj", "draw_sp", "购买证明审批", 2, "yhj_draw", 1, "menu", "mobile", "", 2));

		list.add(new AuthorityAddDTO("vfee", "coupon", "优惠券管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "coupon_plate", "优惠分配", 2, "vfee_coupon", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "coupon_order", "优惠订单", 2, "vfee_coupon", 1, "menu", "web", "", 2));
		list.add(new AuthorityAddDTO("vfee", "coupon_department", "商户管理", 2, "vfee_coupon", 1, "menu", "web", "", 3));
		list.add(new AuthorityAddDTO("vfee", "coupon_type", "优惠类型", 2, "vfee_coupon", 1, "menu", "web", "", 4));
		list.add(new AuthorityAddDTO("vfee", "coupon_visitor", "访客优惠券审核", 2, "vfee_coupon", 1, "menu", "web", "", 5));
		list.add(new AuthorityAddDTO("vfee", "coupon_buy", "购买证明记录", 2, "vfee_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("vfee", "coupon_issue", "优惠计划", 2, "vfee_coupon", 1, "menu", "web", "", 7));
		list.add(new AuthorityAddDTO("vfee", "coupon_approval", "购买证明记录审批", 3, "vfee_coupon_buy", 1, "point", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "coupon_activity", "优惠活动", 2, "vfee_coupon", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "coupon_tj", "优惠券统计", 2, "vfee_coupon", 1, "menu", "web", "", 1));

		list.add(new AuthorityAddDTO("yhj", "coupon", "部门优惠券管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("yhj", "coupon_buy_record", "购买记录", 2, "yhj_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("yhj", "coupon_plate", "优惠分配", 2, "yhj_coupon", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("yhj", "coupon_buy", "购买证明记录", 2, "yhj_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("yhj", "coupon_sp", "购买证明记录审批", 3, "yhj_coupon_buy", 1, "point", "web", "", 1));
		list.add(new AuthorityAddDTO("yhj", "coupon_visit", "访客优惠券审核", 2, "yhj_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("yhj", "coupon_activity", "优惠活动", 2, "yhj_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("yhj", "coupon_department", "商户管理", 2, "yhj_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("yhj", "coupon_gm", "购买优惠券记录", 2, "yhj_coupon", 1, "menu", "web", "", 7));

		list.add(new AuthorityAddDTO("yhj", "user_coupon", "个人优惠券管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("yhj", "user_coupon_buy_record", "购买记录", 2, "yhj_user_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("yhj", "user_coupon_gifting", "赠予记录", 2, "yhj_user_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("yhj", "user_coupon_plate", "优惠分配", 2, "yhj_user_coupon", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("yhj", "user_coupon_buy", "购买证明记录", 2, "yhj_user_coupon", 1, "menu", "web", "", 6));
		list.add(new AuthorityAddDTO("yhj", "user_coupon_gm", "购买优惠券记录", 2, "yhj_user_coupon", 1, "menu", "web", "", 6));

		list.add(new AuthorityAddDTO("yhj", "department_coupon", "外部商户管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("yhj", "department_coupon_list", "购买记录审批", 2, "yhj_department_coupon", 1, "menu", "web", "", 2));

		list.add(new AuthorityAddDTO("vfee", "department_coupon", "外部商户管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "department_coupon_list", "购买记录审批", 2, "vfee_department_coupon", 1, "menu", "web", "", 2));

		list.add(new AuthorityAddDTO("vfee", "czk", "储值卡管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "czk_czList", "储值卡充值记录", 2, "vfee_czk", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "czk_xfList", "储值卡消费记录", 2, "vfee_czk", 1, "menu", "web", "", 2));
		list.add(new AuthorityAddDTO("vfee", "czk_tkList", "储值卡退款记录", 2, "vfee_czk", 1, "menu", "web", "", 2));
		list.add(new AuthorityAddDTO("vfee", "czk_manager", "储值卡账户", 2, "vfee_czk", 1, "menu", "web", "", 3));

		list.add(new AuthorityAddDTO("vfee", "base", "基础配置", 1, null, 1, "group", "web", "", 2));
		list.add(new AuthorityAddDTO("vfee", "base_park", "停车场管理", 2, "vfee_base", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "base_free", "免费时段管理", 2, "vfee_base", 1, "menu", "web", "", 2));
		list.add(new AuthorityAddDTO("vfee", "base_comm", "通用说明", 2, "vfee_base", 1, "menu", "web", "", 3));
		list.add(new AuthorityAddDTO("vfee", "base_entrance", "出入口管理", 2, "vfee_base", 1, "menu", "web", "", 4));

		list.add(new AuthorityAddDTO("vfee", "month", "包月管理", 1, null, 1, "group", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "month_menu", "包月套餐", 2, "vfee_month", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "month_record", "包月记录", 2, "vfee_month", 1, "menu", "web", "", 2));
		list.add(new AuthorityAddDTO("vfee", "month_examine", "包月审核", 2, "vfee_month", 1, "menu", "web", "", 3));

		list.add(new AuthorityAddDTO("vfee", "system", "系统运维", 1, null, 1, "group", "web", "", 5));
		list.add(new AuthorityAddDTO("vfee", "system_config", "系统配置", 2, "vfee_system", 1, "menu", "web", "", 1));
		list.add(new AuthorityAddDTO("vfee", "system_enum", "枚举管理", 2, "vfee_system", 1, "menu", "web", "", 2));
		list.add(new AuthorityAddDTO("vfee", "system_operation", "操作日志", 2, "vfee_system", 1, "menu", "web", "", 3));
		list.add(new AuthorityAddDTO("vfee", "system_message", "调用日志", 2, "vfee_system", 1, "menu", "web", "", 4));
		list.add(new AuthorityAddDTO("vfee", "system_process", "过程日志", 2, "vfee_system", 1, "menu", "web", "", 5));
		list.add(new AuthorityAddDTO("vfee", "system_login", "登录日志", 2, "vfee_system", 1, "menu", "web", "", 6));

		// The whole list goes out in one request under the "authorityList" key. The remote side
		// receives every entry at once rather than one call per entry.
		JSONObject authority = new JSONObject();
		authority.put("authorityList", list);
		OkHttpUtil.post(StrUtil.format("{}/api/authority/add", globalConfig.getHost()), authority, 15000);
	}

	@Override
	public void addRoleAuthority(String version, RoleAuthority groupAuthority, List<RoleAuthority> pointAuthorityList) {

	}

	@Override
	@SuppressWarnings("unchecked")
	public List<String> getAuthorities(TokenBean tokenBean) {
		List<String> list = CollUtil.newArrayList();
		Map<String, Object> map = MapUtil.newHashMap();
		// The lookup is keyed by both the user id and the role id from the token. Both are sent as
		// query parameters of the GET below.
		map.put("userId", tokenBean.getId());
		map.put("roleId", tokenBean.getRoleId());
		String body = OkHttpUtil.get(StrUtil.format("{}/api/authority/owner/menu", globalConfig.getHost()), map);
		// The result starts as a fresh empty list, so every failure path returns an empty list
		// rather than null.
		ApiResp<List<String>> apiResp;
		try {
			// The anonymous TypeReference subclass keeps the generic type at runtime. Without it,
			// fastjson could not deserialize data as a List of String.
			apiResp = JSON.parseObject(body, new TypeReference<ApiResp<List<String>>>() {
			});
		} catch (JSONException e) {
			// A body that is not valid JSON is treated as "no authorities" instead of propagating
			// the exception.
			return list;
		}
		// A null parse result or an unsuccessful response also falls through to the empty list.
		if (apiResp != null && apiResp.successful()) {
			// If the call succeeds but data is null or empty, defaultIfEmpty substitutes the empty
			// list. A successful call therefore never yields null.
			return CollUtil.defaultIfEmpty(apiResp.getData(), list);
		}
		return list;
	}

	@Override
	public void onCreateAfter(String version) {
		// The work is submitted and the method returns at once. Any failure inside the task stays
		// in the returned Future, which is not kept, so the caller never sees it.
		executor.submit(() -> {
			System.out.println("线程池中的线程正在执行");
			// The first registration is a fixed "yhj" entry whose link routes to the shared
			// redirect path with mod=yhj. This matches the "yhj" service used in the tree posted
			// by init.
			JSONObject violationMenu = new JSONObject();
			violationMenu.put("id", "yhj");
			violationMenu.put("name", "优惠卷");
			violationMenu.put("link", "/vfee/redirect?mod=yhj");
			violationMenu.put("ext1", "traffic");
			OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), violationMenu);

			// The second registration uses the configured service id. Both posts go to the same
			// endpoint, one after the other within the same task.
			JSONObject server = new JSONObject();
			server.put("id", globalConfig.getService());
			server.put("name", "机动车收费系统");
			server.put("ext1", "traffic");
			OkHttpUtil.post(StrUtil.format("{}/api/authority/server/add", globalConfig.getHost()), server);
		});

	}

	@Data
	private static class AuthorityAddDTO {

		private String service;

		private String no;

		private String name;

		private Integer level;

		private Integer sort;

		private String parent;

		private String remark;

		private Integer isOpen;

		private String type;

		private String link;

		private String platform;

		private String version;

		/**
		 * The parameter order differs from the field order, and sort comes last. Callers passing
		 * positional literals must follow this signature, for example "..., \"web\", \"\", 1"
		 * means platform, link, sort.
		 */
		public AuthorityAddDTO(String service, String no, String name, Integer level, String parent, Integer isOpen, String type, String platform, String link, Integer sort) {
			this.service = service;
			this.no = no;
			this.name = name;
			this.level = level;
			this.parent = parent;
			// The remark is not a separate argument. It always copies the display name.
			this.remark = name;
			this.isOpen = isOpen;
			this.type = type;
			this.link = link;
			this.platform = platform;
			this.sort = sort;
		}
	}
}
