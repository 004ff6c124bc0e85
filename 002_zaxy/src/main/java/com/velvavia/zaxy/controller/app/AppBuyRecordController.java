/*
 * Handles mobile coupon purchase-proof records: paging them with visibility limits, saving new or
 * edited records, and passing approvals to VfBuyRecordService. Paging asks the authority service
 * at the configured host which menu codes the caller holds; holding "draw_buy" (service "vfee") or
 * "draw_sp" (any other service) widens what the caller may see. Saving with an order number first
 * blocks duplicates, then tries to attach order details fetched from the school data endpoint. A
 * record saved without an id triggers addMsg with the caller's token.
 */
package com.velvavia.zaxy.controller.app;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.pojos.dao.VfBuyRecord;
import com.velvavia.zaxy.pojos.dto.BuyApprovalDTO;
import com.velvavia.zaxy.pojos.dto.BuyEditDTO;
import com.velvavia.zaxy.service.VfBuyRecordService;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/coupon/buy")
@RoleAuthority(value = "buy", group = "draw", platform = "mobile")
public class AppBuyRecordController {

    @Resource
    VfBuyRecordService vfBuyRecordService;

    @Resource
    GlobalConfig globalConfig;

    @Resource
    RedisDataService redisDataService;

    @GetMapping("/page")
    @RoleIgnore
    public ApiResp<List<VfBuyRecord>> page(PageDTO dto, String status, String departmentId, TokenBean tokenBean, String service) {
        List<String> split = new ArrayList<>();
        if (StrUtil.isNotEmpty(departmentId)) {
            // A comma list of department ids, e.g. "d1,d2" becomes ["d1","d2"]; an empty parameter
            // leaves the list empty.
            split = StrUtil.split(departmentId, ",");
        }
        LambdaQueryWrapper<VfBuyRecord> eq = new TLambdaQueryWrapper<VfBuyRecord>()
                .likeColumns(dto, VfBuyRecord::getReason, VfBuyRecord::getCouponName, VfBuyRecord::getDepartmentName)
                .eq(VfBuyRecord::getIsDeleted, 0);

        // "success" shows every non-deleted record not waiting for judgement, newest update first;
        // "waitJudge" shows only pending ones, newest creation first; any other status adds no
        // status filter and no ordering.
        if ("success".equals(status)) {
            eq.ne(VfBuyRecord::getStatus, "waitJudge");
            eq.orderByDesc(VfBuyRecord::getUpdateTime);
        }
        if ("waitJudge".equals(status)) {
            eq.eq(VfBuyRecord::getStatus, status);
            eq.orderByDesc(DaoBase::getCreateTime);
        }

        ArrayList<String> list = CollUtil.newArrayList();

        Map<String, Object> map = MapUtil.newHashMap();
        map.put("userId", tokenBean.getId());
        map.put("roleId", tokenBean.getRoleId());
        // The userId and roleId go as query parameters; the reply is parsed as an ApiResp holding
        // a list of menu codes.
        String post = OkHttpUtil.get(StrUtil.format("{}/api/authority/owner/menu", globalConfig.getHost()), map);
        ApiResp<List<String>> apiResp = JSON.parseObject(post, new TypeReference<ApiResp<List<String>>>() {
        });

        boolean canDraw = false;
        // A null reply or an empty data list leaves canDraw false, so the caller gets the
        // narrowest view below.
        if (apiResp != null) {
            List<String> list1 = CollUtil.defaultIfEmpty(apiResp.getData(), list);

            for (String no : list1) {
                if ("vfee".equals(service)) {
                    if (no.equals("draw_buy")) {
                        canDraw = true;
                        break;
                    }
                } else {
                    if (no.equals("draw_sp")) {
                        canDraw = true;
                        break;
                    }
                }
            }
        }

        // Without the draw code, a caller who passed departments sees records of those
        // departments; one who passed none sees only records they own that have no department
        // (null or empty string).
        if (!canDraw) {
            if (CollUtil.isNotEmpty(split)) {
                eq.in(VfBuyRecord::getDepartmentId, split);
            } else {
                eq.eq(VfBuyRecord::getUserId, tokenBean.getId());
                // 增加条件，departmentId 为 null 或 空字符串时
                eq.and(q -> q.isNull(VfBuyRecord::getDepartmentId).or().eq(VfBuyRecord::getDepartmentId, ""));
            }
        } else {
            // With the draw code, passing departments shows any record whose department is set;
            // passing none shows all records without a department, from any user.
            if (CollUtil.isNotEmpty(split)) {
                eq.isNotNull(VfBuyRecord::getDepartmentId);
                eq.ne(VfBuyRecord::getDepartmentId, "");
            } else {
                eq.and(q -> q.isNull(VfBuyRecord::getDepartmentId).or().eq(VfBuyRecord::getDepartmentId, ""));
            }
        }
        Page<VfBuyRecord> page = vfBuyRecordService.page(dto.pageObj(), eq);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/edit")
    @RoleIgnore
    public ApiResp<String> edit(@RequestBody @Valid BuyEditDTO dto, TokenBean tokenBean) {
        RedisUser user = redisDataService.getUser(tokenBean.getId());
        // The user id and name come from the Redis copy of the caller when present, overriding
        // anything copied from the request.
        VfBuyRecord vfBuyRecord = BeanUtil.copyProperties(dto, VfBuyRecord.class);
        if (ObjectUtil.isNotEmpty(user)) {
            vfBuyRecord.setUserId(user.getId());
            vfBuyRecord.setUserName(user.getName());
        }

        if (StrUtil.isNotEmpty(dto.getOrderNo())) {
            VfBuyRecord one = vfBuyRecordService.getOne(new TLambdaQueryWrapper<VfBuyRecord>()
                    .eq(DaoBase::getIsDeleted, 0)
                    .ne(VfBuyRecord::getStatus, "refuse")
                    .eq(VfBuyRecord::getOrderNo, dto.getOrderNo()));

            // validateNull throws when a non-deleted, non-refused record with this order number
            // already exists; refused records do not block a resubmission.
            Validator.validateNull(one, "一个订单号只可以提交一条购买证明记录");

            // The order number is appended to the school order lookup URL; an empty reply skips
            // the attachment step.
            String post = OkHttpUtil.get(StrUtil.format("{}/data/school/sel/oracle?serialNo=" + dto.getOrderNo(), globalConfig.getHost()));

            if (StrUtil.isNotEmpty(post)) {
                LogFactory.get().info("获取查询订单信息" + post);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(post);
                    String code = jsonObject.getString("code");
                    // Only code "200" with non-empty data stores the data string as the record's
                    // order JSON; unparsable replies are logged and the save still goes ahead.
                    if (StrUtil.equals(code, "200")) {
                        String data = jsonObject.getString("data");
                        if (StrUtil.isNotEmpty(data)) {
                            vfBuyRecord.setOrderJson(data);
                        }
                    }
                    LogFactory.get().info("转换为JSONObject成功: " + jsonObject);
                } catch (Exception e) {
                    LogFactory.get().error(e, "无法转换为JSONObject: " + post);
                }
            }
            vfBuyRecord.setOrderNo(dto.getOrderNo());
        }

        // saveOrUpdate inserts when the copied id is empty and updates otherwise; the addMsg call
        // below relies on the same empty-id test to spot new records.
        vfBuyRecordService.saveOrUpdate(vfBuyRecord);

        if (StrUtil.isEmpty(dto.getId())) {
            vfBuyRecordService.addMsg(tokenBean);
        }

        return ApiResp.respOK("");
    }

    @PostMapping("/approval")
    @RoleIgnore
    public ApiResp<String> approval(TokenBean tokenBean, @RequestBody @Valid BuyApprovalDTO dto) {
        // Validation of the body happens before this call; all approval logic lives in the
        // service.
        vfBuyRecordService.approval(dto, tokenBean);
        return ApiResp.respOK("");
    }
}
