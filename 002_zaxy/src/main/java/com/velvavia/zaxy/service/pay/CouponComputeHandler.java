/*
 * Applies a plate coupon to a parking charge as one negative fee line, then marks the coupon used.
 * It loads the coupon by the id carried in FeeHandlerBean and accepts it only if it is found, not
 * deleted, in status "wait", bound to the same plate and not expired. Its content is split on
 * underscores: the first part picks the base amount and the second picks how the discount is taken
 * from that base. Its sort value of 30 is the highest of the handlers shown.
 */
package com.velvavia.zaxy.service.pay;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import com.velvavia.zaxy.pojos.dao.VcPlateCoupon;
import com.velvavia.zaxy.service.VcPlateCouponService;
import com.velvavia.zaxy.service.VpVehicleService;
import com.velvavia.zaxy.service.pay.bean.FeeHandlerBean;
import com.velvavia.zaxy.service.pay.bean.FeeTimeBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CouponComputeHandler implements FeeComputeHandler {
    @Resource
    VcPlateCouponService vcPlateCouponService;

    @Override
    public  List<FeeTimeBean> handler(FeeHandlerBean vpVehicleCharge, VpVehicleService service) {
        List<FeeTimeBean> feeInfos = new ArrayList<>();
        // 如果外部传入了 优惠券的话
        if(StrUtil.isEmpty(vpVehicleCharge.getPlateCouponId())){
            return feeInfos;
        }
        VcPlateCoupon byId = vcPlateCouponService.getById(vpVehicleCharge.getPlateCouponId());
        if (byId == null || byId.getIsDeleted() == 1 || !Objects.equals(byId.getStatus(), "wait") ||
                !Objects.equals(byId.getPlateNo(), vpVehicleCharge.getCarNo())
                || DateUtil.compare(byId.getExpiredTime(), DateUtil.date()) < 0) {
            // 如果优惠券不存在 或者 已经被删除
            // 或者 优惠券已经被使用
            // 或者 优惠券绑定的车牌号和当前车牌号不一致
            // 或者 优惠券已经过期的情况
            return feeInfos;
        }
        // 优惠券内容 类似  "all_percent_5"
        List<String> split = StrUtil.split(byId.getCouponContent(), "_");
        BigDecimal feeMoney = BigDecimal.ZERO;
        List<FeeTimeBean> firstDayFeeTimes = vpVehicleCharge.getStartFeeTimes();
        // A first part of "all" discounts the whole order total; any other value discounts only
        // the fee lines of the start day, summed from getStartFeeTimes.
        if (StrUtil.equals(split.get(0), "all")) {
            // 如果是 这个 券的话 如果他的总的订单金额小于 优惠券默认金额的话 默认只抵扣到 他的总订单金额就行 所以还需要算下
            feeMoney = vpVehicleCharge.getTotal();
        } else {
            // 就只收取今天的费用 除了 全部使用的券
            for (FeeTimeBean feeTimeBean : firstDayFeeTimes) {
                feeMoney = feeMoney.add(feeTimeBean.getVfee());
            }
        }
        BigDecimal vfee = BigDecimal.ZERO; // 需要扣减的金额
        // "all" negates the whole base so the net is zero; "money" takes the smaller of base and
        // the third part, so a base of 50 with a 30 coupon gives -30 and a base of 20 gives -20.
        if (StrUtil.equals(split.get(1), "all")) {
            vfee = BigDecimal.ZERO.subtract(feeMoney);
        } else if (StrUtil.equals(split.get(1), "money")) {
            // 如果订单金额小于优惠券
            vfee = BigDecimal.ZERO.subtract(NumberUtil.min(feeMoney, new BigDecimal(split.get(2))));
        } else if (StrUtil.equals(split.get(1), "hour")) {
            // 小时过程计算
        } else {
            // Any other second part reads the third part as tenths of the price to keep: a base of
            // 20 with "all_percent_5" gives 20*5/10 = 10.00, minus 20 = -10.00, rounded HALF_UP to
            // 2 places.
            vfee = feeMoney.multiply(new BigDecimal(split.get(2)))
                    .divide(BigDecimal.valueOf(10), 2, RoundingMode.HALF_UP).subtract(feeMoney);
        }
        // For "hour" vfee is still zero here, so a zero line is added and the coupon is still
        // consumed.
        FeeTimeBean feeTimeBean = new FeeTimeBean();
        feeTimeBean.setTitle(byId.getCouponName());
        feeTimeBean.setVfee(vfee);
        // The shown range is the whole stay for "all", otherwise from the start time to 23:59:59
        // of the start day.
        if (StrUtil.equals(split.get(0), "all")) {
            feeTimeBean.setTime(StrUtil.format("{} ~ {}", DateUtil.formatDateTime(vpVehicleCharge.getStartTime()), DateUtil.formatDateTime(vpVehicleCharge.getEndTime())));
        } else {
            feeTimeBean.setTime(StrUtil.format("{} ~ {}", DateUtil.formatDateTime(vpVehicleCharge.getStartTime()), DateUtil.format(vpVehicleCharge.getStartTime(), "yyyy-MM-dd 23:59:59")));
        }
        feeInfos.add(feeTimeBean);
        // 更新优惠券状态为已使用
        byId.setUsedTime(vpVehicleCharge.getEndTime());
        byId.setUsedPark(vpVehicleCharge.getVfPark().getName());
        byId.setStatus("used");
        vcPlateCouponService.updateById(byId);
        return feeInfos;
    }

    @Override
    public int sort() {
        return 30;
    }
}
