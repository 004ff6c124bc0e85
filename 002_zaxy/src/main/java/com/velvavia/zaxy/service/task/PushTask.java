/*
 * Runs three scheduled jobs that share only the injected services, mappers and config. At 06:00 it
 * passes each undeleted billing record in state 0, newest first, to the billing service for
 * invoicing. At 01:00 it closes out coupon activities whose end time has passed. At minute 1 of
 * every hour it fills in missing order JSON on buy records by querying the configured host.
 */
package com.velvavia.zaxy.service.task;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.mapper.VcCouponActivityMapper;
import com.velvavia.zaxy.mapper.VcDepartmentOrderMapper;
import com.velvavia.zaxy.pojos.dao.VcCouponActivity;
import com.velvavia.zaxy.pojos.dao.VfBilling;
import com.velvavia.zaxy.pojos.dao.VfBuyRecord;
import com.velvavia.zaxy.pojos.vo.DepartmentCouponVO;
import com.velvavia.zaxy.service.VfBillingService;
import com.velvavia.zaxy.service.VfBuyRecordService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 每日推送数据
 */
@Component
public class PushTask {
    @Resource
    VfBillingService vfBillingService;
    @Resource
    VfBuyRecordService vfBuyRecordService;

    @Resource
    GlobalConfig globalConfig;

    @Resource
    VcCouponActivityMapper vcCouponActivityMapper;
    @Resource
    VcDepartmentOrderMapper vcDepartmentOrderMapper;


    @Scheduled(cron = "0 0 6 * * *")
    public void openPendingInvoices() {
        LambdaQueryWrapper<VfBilling> queryWrapper = new TLambdaQueryWrapper<VfBilling>()
                .eq(VfBilling::getIsDeleted, 0)
                .eq(VfBilling::getState, 0)
                .orderByDesc(VfBilling::getCreateTime);
        List<VfBilling> list = vfBillingService.list(queryWrapper);
        // An empty result means no invoices are opened.
        if (CollUtil.isNotEmpty(list)) {
            for (VfBilling vb : list) {
                vfBillingService.invoiceOpen(vb);
            }
        }
    }

    //每天半夜一点清空活动券
    @Scheduled(cron = "0 0 1 * * *")
    public void delActivity() {
        QueryWrapper<VcCouponActivity> queryWrapper = new QueryWrapper<VcCouponActivity>()
                .eq("is_deleted", 0)
                .lt("end_time",
                        DateUtil.date()
                )
                .orderByDesc("create_time");
        List<VcCouponActivity> vcCouponActivities = vcCouponActivityMapper.selectList(queryWrapper);
        for (VcCouponActivity vca : vcCouponActivities) {
            // The used amount is count minus countRemain. Once an activity has been processed,
            // count equals countRemain, so later runs skip it instead of deducting again.
            if (vca.getCount() - vca.getCountRemain() == 0) {
                continue;
            }
            // Lists department orders for the activity's department and coupon. If the list is
            // empty, the used amount is still written back to the activity below.
            List<DepartmentCouponVO> countList = vcDepartmentOrderMapper.listsByDepartmentNo(vca.getDepartmentNo(), vca.getCouponId());
            for (DepartmentCouponVO order : countList) {
                int i = vcDepartmentOrderMapper.delActivity(order.getId(), vca.getCount() - vca.getCountRemain());
                // Only the first order whose update reports an affected row takes the deduction.
                // For example, with count 10 and countRemain 4, one order is reduced by 6.
                if (i > 0) {
                    break;
                }
            }
            // Continuing the example, countReceded becomes 6 and count becomes 4.
            vca.setCountReceded(vca.getCount() - vca.getCountRemain());
            vca.setCount(vca.getCountRemain());
            vcCouponActivityMapper.updateById(vca);
        }
    }

    @Scheduled(cron = "0 1 * * * ?")
    public void orderJson() {
        // Selects undeleted records that have an order number but no JSON yet. Records that are
        // not filled here are selected again on the next hourly run.
        List<VfBuyRecord> list = vfBuyRecordService.list(new TLambdaQueryWrapper<VfBuyRecord>()
                .eq(VfBuyRecord::getIsDeleted, 0)
                .isNotNull(VfBuyRecord::getOrderNo)
                .isNull(VfBuyRecord::getOrderJson)
        );
        for (VfBuyRecord vbr : list) {
            String s1 = OkHttpUtil.get(StrUtil.format("{}/data/school/sel/oracle?serialNo=" + vbr.getOrderNo(), globalConfig.getHost()));
            if (StrUtil.isNotEmpty(s1)) {
                LogFactory.get().info("获取查询订单信息" + s1);
                try {
                    JSONObject object = JSONObject.parseObject(s1);
                    String code = object.getString("code");
                    // Only a response with code "200" and non-empty data updates the record. Any
                    // other response is only logged.
                    if (StrUtil.equals(code, "200"))
                    {
                        String data = object.getString("data");
                        if (StrUtil.isNotEmpty(data)) {
                            vbr.setOrderJson(data);
                            vfBuyRecordService.updateById(vbr);
                        }
                    }
                    LogFactory.get().info("转换为JSONObject成功: " + object);
                } catch (Exception e) {
                    LogFactory.get().error("无法转换为JSONObject: " + s1, e);
                }
            }
        }
    }
}
