/*
 * Handles purchase-proof records: telling permitted users about a new record, approving or
 * rejecting batches of records, and alerting the configured coupon managers. Approval first
 * updates the status of every selected record in one statement. Each approved record then gets a
 * zero-cost department order built from its coupon's current settings, plus a message; each
 * rejected record gets only a message. Notifications go either as HTTP posts to the host in
 * GlobalConfig or through ApiConfig.MSG, with users looked up in RedisDataService.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.http.OkHttpConfig;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.zaxy.config.ApiConfig;
import com.velvavia.zaxy.mapper.VcDepartmentOrderMapper;
import com.velvavia.zaxy.mapper.VcPlateCouponMapper;
import com.velvavia.zaxy.mapper.VfBuyRecordMapper;
import com.velvavia.zaxy.pojos.dao.VcCoupon;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dao.VfBuyRecord;
import com.velvavia.zaxy.pojos.dto.BuyApprovalDTO;
import com.velvavia.zjsu.extension.pojos.redis.RedisUser;
import com.velvavia.zjsu.extension.service.RedisDataService;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class VfBuyRecordService extends ServiceImpl<VfBuyRecordMapper, VfBuyRecord> {

    @Resource
    VcDepartmentOrderMapper vcDepartmentOrderMapper;
    @Resource
    VcCouponService couponService;
    @Resource
    GlobalConfig globalConfig;
    @Resource
    ApiConfig apiConfig;
    @Resource
    RedisDataService redisDataService;
    @Resource
    VcPlateCouponMapper vcPlateCouponMapper;
    @Resource
    CoreConfigSystemMapper coreConfigSystemMapper;

    /**
     * 购买证明发信息
     */
    public void texting(String service, String menuId, String pointId) {
        // Fallback for when the response has no data, so the loop below runs zero times.
        List<String> empty = CollUtil.newArrayList();
        JSONObject object=new JSONObject();
        object.put("menuId", menuId);
        object.put("pointId", pointId);

        // Asks the host which users hold the given menu and point permission; an empty body skips
        // all notifications.
        String body = OkHttpUtil.get(StrUtil.format("{}/api/authority/coupon/user", globalConfig.getHost()), object);
        if (StrUtil.isNotEmpty(body)) {
            LogFactory.get().info("添加购买证明记录获取拥有权限的用户" + body);
            // The response data is expected to be a list of user id strings.
            ApiResp<List<String>> resp = JSON.parseObject(body, new TypeReference<ApiResp<List<String>>>() {
            });
            List<String> list = CollUtil.defaultIfEmpty(resp.getData(), empty);
            for (String userId : list) {
                JSONObject jsonObject=new JSONObject();
                // Each user id gets its own MSG0027 post, tagged with the caller's service value.
                jsonObject.put("no", "MSG0027");
                jsonObject.put("userId", userId);
                jsonObject.put("title", "购买证明审核通知");
                jsonObject.put("service", service);
                String post = OkHttpUtil.post(StrUtil.format("{}/api/msg/message/send", globalConfig.getHost()), jsonObject);
                LogFactory.get().info("购买证明记录审核通知" + post);
            }
        }
    }

    /**
     * 购买证明审批
     */
    @Transactional(rollbackFor = Exception.class)
    public void approval(BuyApprovalDTO dto, TokenBean tokenBean) {
        // The id field holds comma-separated ids, so "a,b" updates and processes two records.
        List<String> ids = StrUtil.split(dto.getId(), ",");
        //批次状态
        this.update(new UpdateWrapper<VfBuyRecord>()
                .in("id", ids)
                .set("status", dto.getStatus())
                .set("approval_time", DateUtil.date())
                .set("approval_user_id", tokenBean.getId())
                .set("approval_user_name", tokenBean.getExtra())
                .set("approval", dto.getApproval()));
        // Any status other than "success" takes the rejection branch.
        if (dto.getStatus().equals("success")) {
            for (String id : ids) {
                // Records are read again after the bulk update, so they already carry the new
                // status.
                VfBuyRecord record = this.getById(id);
                VcCoupon coupon = couponService.getById(record.getCouponId());
                // A missing coupon throws, and the transaction rolls back the status update and
                // any orders inserted so far.
                Validator.validateNotNull(coupon, "优惠券:" + record.getCouponName() + "不存在");
                //添加到用户购买优惠券
                VcDepartmentOrder order = new VcDepartmentOrder();
                order.setUserId(record.getUserId());
                order.setUserName(record.getUserName());
                order.setCouponId(record.getCouponId());
                order.setCouponName(record.getCouponName());
                // Reduce range, type and value are joined by underscores, so 1, 2 and 5 become
                // "1_2_5".
                order.setCouponContent(coupon.getReduceRange() + "_" + coupon.getReduceType() + "_" + coupon.getReduceVal());
                order.setCouponPark(coupon.getParkName());
                order.setCouponParkIds(coupon.getSuitPark());
                order.setDepartmentName(record.getDepartmentName());
                order.setDepartmentNo(record.getDepartmentNo());
                // Count and remaining count both start at the record's quantity, so the order
                // begins fully unused.
                order.setCount(record.getNum());
                order.setCountRemain(record.getNum());
                // Marked as coming from a proof and already paid with zero money, so it needs no
                // payment step.
                order.setSource("prove");
                order.setPayMoney(new BigDecimal(0));
                order.setPayType("other");
                order.setPayStatus("success");
                vcDepartmentOrderMapper.insert(order);

                RedisUser redisUser = redisDataService.getUser(record.getUserId());
                // MSG0040 tells the record's owner about approval, with the record's creation time
                // and quantity.
                apiConfig.MSG(redisUser, "MSG0040", record.getCreateTime(), record.getNum());
            }
        } else {
            for (String id : ids) {
                VfBuyRecord record = this.getById(id);
                RedisUser redisUser = redisDataService.getUser(record.getUserId());
                // MSG0041 is the rejection counterpart, sent with the same creation time and
                // quantity.
                apiConfig.MSG(redisUser, "MSG0041", record.getCreateTime(), record.getNum());
            }
        }
    }

    /**
     * 消息提醒
     */
    public void addMsg(TokenBean tokenBean) {
        // The config row with this key supplies the value used to find the responsible users; if
        // the row is missing, nothing is sent.
        CoreConfigSystem coreConfigSystem = coreConfigSystemMapper.selectById("vfee_yhj_user");
        if (ObjectUtil.isNotEmpty(coreConfigSystem)) {
            //负责人id
            List<String> userAll = vcPlateCouponMapper.userAll(coreConfigSystem.getConfigVal());
            LogFactory.get().info("优惠券负责人id" + userAll);
            if (CollUtil.isNotEmpty(userAll)) {
                // Manager ids are resolved to users from Redis in a single call.
                List<RedisUser> users = redisDataService.getUser(userAll);
                if (CollUtil.isNotEmpty(users)) {
                    for (RedisUser redisUser : users) {
                        // The sender's name is looked up again from the token id for each
                        // recipient.
                        message(redisUser, redisDataService.getUser(tokenBean.getId()).getName());
                    }
                }
            }
        }

    }

    public String message(RedisUser user, String name) {
        // The timeout is set through OkHttpConfig's global setting, not per request, and it is not
        // restored after the post.
        OkHttpConfig.setGlobalTimeout(30000);
        // Template parameters for MSG0047: recipient name, current date and applicant name.
        JSONObject object = new JSONObject();
        object.put("user", user.getName());
        object.put("date", DateUtil.date());
        object.put("sqrUser", name);

        JSONObject jsonObject=new JSONObject();
        jsonObject.put("no", "MSG0047");
        jsonObject.put("title", "电子优惠券审核");
        jsonObject.put("userId", user.getId());
        jsonObject.put("params", object);
        jsonObject.put("service", "yhj");
        String post = OkHttpUtil.post(StrUtil.format("{}/api/msg/message/send", globalConfig.getHost()), jsonObject);
        LogFactory.get().info("添加购买证明发信息" + post);
        // The result of the post is only logged; callers always receive an empty string.
        return "";
    }


}
