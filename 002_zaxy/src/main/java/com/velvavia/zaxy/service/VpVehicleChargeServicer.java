/*
 * Builds filtered queries over charge records (alias vc) and department order records, and hands
 * them to mapper methods whose SQL joins the vp, vt and vo tables that these conditions refer to.
 * withinPage and chargePage first run a grouped page query. They then reload the full charge rows
 * by id and copy them into new view objects, layering the joined display fields on top. withinPage
 * also looks up each row's in/out record for pictures and the operator. The remaining methods
 * group by park, pay type or vehicle type per hour, or by coupon, for charts and totals, and sum
 * puts a grand-total row in front of its list.
 */
package com.velvavia.zaxy.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.VcDepartmentOrderMapper;
import com.velvavia.zaxy.mapper.VpVehicleChargeMapper;
import com.velvavia.zaxy.mapper.VpVehicleInoutMapper;
import com.velvavia.zaxy.pojos.dao.VcDepartmentOrder;
import com.velvavia.zaxy.pojos.dao.VpVehicleCharge;
import com.velvavia.zaxy.pojos.dao.VpVehicleInout;
import com.velvavia.zaxy.pojos.dto.inout.InoutPageDTO;
import com.velvavia.zaxy.pojos.vo.ModelPageVo;
import com.velvavia.zaxy.pojos.vo.PoliceTopicVo;
import com.velvavia.zaxy.pojos.vo.SrPageVo;
import com.velvavia.zaxy.pojos.vo.SumVo;
import com.velvavia.zaxy.pojos.vo.WithinPageVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 收款记录。
 */
@Service
public class VpVehicleChargeServicer extends TsServiceBase<VpVehicleChargeMapper, VpVehicleCharge> {

    /**
     * Used only by withinPage, which makes one selectById per page row. A 20-row page therefore
     * costs 20 extra lookups.
     */
    @Resource
    VpVehicleInoutMapper vpVehicleInoutMapper;

    /**
     * Used by departmentModel and userModel, which query department orders rather than charges.
     */
    @Resource
    VcDepartmentOrderMapper vcDepartmentOrderMapper;

    /**
     * 在场结算
     *
     * @return
     */
    public Page<WithinPageVo> withinPage(InoutPageDTO dto) {

        // The vc.end_time IS NULL condition keeps only charges without an end time, meaning
        // vehicles still inside. The vp, vt and vo columns in the GROUP BY must be joined by the
        // mapper's withinPage SQL.
        QueryWrapper<VpVehicleCharge> queryWrapper = new TQueryWrapper<VpVehicleCharge>()
                .eqNotEmpty("vc.user_name", dto.getUserName())
                .eqNotEmpty("vc.user_phone", dto.getUserPhone())
                .eqNotEmpty("vc.park_id", dto.getParkId())
                .eqNotEmpty("vc.vehicle_type_id", dto.getVehicleTypeId())
                .eqNotEmpty("vc.car_no", dto.getCarNo())
                .eqNotEmpty("vc.change_reason", dto.getChangeReason())
                .betweenNotEmpty("vc.start_time", dto.getStartTime(), dto.getEndTime())
                .isNull("vc.end_time")
                .eq("vc.is_deleted", 0)
                .groupBy(" vc.id", "vc.in_id", "vp.name", "vc.vehicle_type_id", "vc.status", "vt.name")
                .orderByDesc("vc.start_time");
        // A pay type filter also restricts the joined vo rows to the parking-fee source, so other
        // kinds of order cannot match on pay type alone.
        if (StrUtil.isNotEmpty(dto.getPayType())) {
            queryWrapper.eq("vo.source", "停车费");
            queryWrapper.eq("vo.pay_type", dto.getPayType());
        }
        dto.likeColumns(queryWrapper, "vc.car_no", "vc.user_name", "vc.user_phone");
        // The page rows hold only the grouped and joined columns. The full charge fields are
        // loaded separately below, keeping the paging and total count from this query.
        Page<WithinPageVo> page = getBaseMapper().withinPage(dto.pageObj(), queryWrapper);
        List<String> chargeIds = page.getRecords().stream().map(DaoBase::getId).collect(Collectors.toList());
        // An empty page is returned as is, so listByIds is never called with an empty id list.
        if (CollUtil.isEmpty(chargeIds)) {
            return page;
        }

        //将vc查出来的值转化为想要的值
        List<VpVehicleCharge> chargeList = getBaseMapper().listByIds(chargeIds);


        // Indexes the reloaded charges by id so each page row can find its full record while the
        // page's own order is kept.
        Map<Object, VpVehicleCharge> chargeMap = CollUtil.fieldValueMap(chargeList, "id");
        List<WithinPageVo> records = new ArrayList<>();
        for (WithinPageVo wv : page.getRecords()) {
            // The view starts from the charge's own fields and then takes the park name, vehicle
            // type name, type and pay type from the joined page row.
            WithinPageVo vo = BeanUtil.copyProperties(chargeMap.get(wv.getId()), WithinPageVo.class);
            vo.setVehicleTypeName(wv.getVehicleTypeName());
            vo.setParkName(wv.getParkName());
            // Pictures and the operator come from the in/out record whose id is the charge's
            // in_id. If that record is missing, those fields stay as they were copied from the
            // charge.
            VpVehicleInout vpVehicleInout = vpVehicleInoutMapper.selectById(wv.getInId());
            if (ObjectUtil.isNotEmpty(vpVehicleInout)){
                vo.setCarPic(vpVehicleInout.getCarPic());
                vo.setSnapPic(vpVehicleInout.getSnapPic());
                vo.setOpratorName(vpVehicleInout.getOprator());
            }

            vo.setType(wv.getType());
            vo.setPayType(wv.getPayType());
            // The operator falls back to the page row's operator name when the in/out record is
            // missing or has an empty operator. Example: an in/out operator of "" with a row
            // operator of "A" gives "A".
            if (ObjectUtil.isEmpty(vpVehicleInout) || ObjectUtil.isEmpty(vpVehicleInout.getOprator())) {
                vo.setOpratorName(wv.getOpratorName());
            }
            records.add(vo);
        }
        // Only the records are swapped, so the total and page number from the query stay valid.
        page.setRecords(records);
        return page;

    }


    public Page<WithinPageVo> chargePage(InoutPageDTO dto) {
        // Unlike withinPage, this requires vc.end_time to be set, so it lists finished charges.
        // Start time is filtered by startTime/endTime, and end time by sstartTime/eendTime.
        QueryWrapper<VpVehicleCharge> queryWrapper = new TQueryWrapper<VpVehicleCharge>()
                .eqNotEmpty("vc.park_id", dto.getParkId())
                .eqNotEmpty("vc.vehicle_type_id", dto.getVehicleTypeId())
                .eqNotEmpty("vc.car_no", dto.getCarNo())
                .eqNotEmpty("vc.money", dto.getMoney())
                .eqNotEmpty("vc.money_pay", dto.getMoneyPay())
                .eqNotEmpty("vc.money_reduce", dto.getMoneyReduce())
                .eqNotEmpty("vc.user_name", dto.getUserName())
                .eqNotEmpty("vc.user_phone", dto.getUserPhone())
                .eqNotEmpty("vc.status", dto.getStatus())
                .eqNotEmptyLike("vc.del_reason", dto.getDelReason())
                .eqNotEmpty("vc.oprator", dto.getOprator())
                .betweenNotEmpty("vc.start_time", dto.getStartTime(), dto.getEndTime())
                .betweenNotEmpty("vc.end_time", dto.getSstartTime(), dto.getEendTime())
                .isNotNull("vc.end_time")
                .eq("vc.is_deleted", 0)
                .groupBy(" vc.id", "vc.in_id", "vp.name", "vc.vehicle_type_id", "vc.status", "vt.name");

        if (StrUtil.isNotEmpty(dto.getPayType())) {
            queryWrapper.eq("vo.source", "停车费");
            queryWrapper.eq("vo.pay_type", dto.getPayType());
        }
        // The successively field picks which money column sorts first. A direction of 0 means
        // ascending and any other non-null value means descending. A null direction leaves that
        // column out.
        List<String> orderSqlList = new ArrayList<>();
        //根据列名判断排序方向
        if (Objects.equals(dto.getSuccessively(), "money")) {
            if (dto.getMoneyPx() != null) {
                orderSqlList.add(StrUtil.format(" vc.money {}", dto.getMoneyPx() == 0 ? "asc" : "desc"));
            }
            if (dto.getMoneyPayPx() != null) {
                orderSqlList.add(StrUtil.format(" vc.money_pay {}", dto.getMoneyPayPx() == 0 ? "asc" : "desc"));
            }
        } else if (Objects.equals(dto.getSuccessively(), "moneyPay")) {
            if (dto.getMoneyPayPx() != null) {
                orderSqlList.add(StrUtil.format(" vc.money_pay {}", dto.getMoneyPayPx() == 0 ? "asc" : "desc"));
            }
            if (dto.getMoneyPx() != null) {
                orderSqlList.add(StrUtil.format(" vc.money {}", dto.getMoneyPx() == 0 ? "asc" : "desc"));
            }

        }
        // The end time is always appended last as a tie-breaker. Example: successively=moneyPay,
        // moneyPayPx=1, moneyPx=0 gives money_pay desc, money asc, end_time desc.
        orderSqlList.add("vc.end_time desc");


        //循环遍历
        for (String order : orderSqlList) {
            //若包含desc降序
            if (order.contains("desc")) {
                // The direction word is stripped to leave a bare column expression. This relies on
                // no column name here containing "desc" or "asc".
                queryWrapper.orderByDesc(order.replace("desc", ""));
            } else {
                queryWrapper.orderByAsc(order.replace("asc", ""));
            }
        }
        dto.likeColumns(queryWrapper, "vc.car_no", "vc.user_name", "vc.user_phone");
        Page<WithinPageVo> page = getBaseMapper().withinPage(dto.pageObj(), queryWrapper);
        List<String> chargeIds = page.getRecords().stream().map(DaoBase::getId).collect(Collectors.toList());
        if (CollUtil.isEmpty(chargeIds)) {
            return page;
        }

        //将vc查出来的值转化为想要的值
        List<VpVehicleCharge> chargeList = getBaseMapper().listByIds(chargeIds);


        Map<Object, VpVehicleCharge> chargeMap = CollUtil.fieldValueMap(chargeList, "id");

        List<WithinPageVo> records = new ArrayList<>();
        for (WithinPageVo wv : page.getRecords()) {
            // Pictures, type, pay type and operator all come from the joined page row, so no
            // per-row in/out lookup is needed here.
            WithinPageVo vo = BeanUtil.copyProperties(chargeMap.get(wv.getId()), WithinPageVo.class);
            vo.setVehicleTypeName(wv.getVehicleTypeName());
            vo.setParkName(wv.getParkName());
            vo.setCarPic(wv.getCarPic());
            vo.setSnapPic(wv.getSnapPic());
            vo.setType(wv.getType());
            vo.setPayType(wv.getPayType());
            vo.setOpratorName(wv.getOpratorName());

            records.add(vo);

        }
        page.setRecords(records);
        return page;


    }

    public Page<ModelPageVo> modelPage(PageDTO dto, String startTime, String endTime, String vehicleTypeId, String parkId) {
        // Rows with a null or empty park or vehicle type are excluded. The raw GROUP BY/ORDER BY
        // is appended at the very end of the SQL, giving one row per park, vehicle type and hour.
        // Example: 14:05 and 14:55 on the same day share one bucket.
        QueryWrapper<VpVehicleCharge> queryWrapper = new TQueryWrapper<VpVehicleCharge>()
                .betweenNotEmpty("vc.update_time", startTime, endTime)
                .eqNotEmpty("vc.vehicle_type_id", vehicleTypeId)
                .eqNotEmpty("vc.park_id", parkId)
                .eq("vc.is_deleted", 0)
                .isNotNull("vc.park_id")
                .ne("vc.park_id", "")
                .isNotNull("vc.vehicle_type_id")
                .ne("vc.vehicle_type_id", "")
                .last("GROUP BY\n" +
                        "    vc.park_id,\n" +
                        "    vc.vehicle_type_id,\n" +
                        "    DATE_FORMAT(vc.update_time, '%Y-%m-%d %H')\n" +
                        "    ORDER BY\n" +
                        "     DATE_FORMAT(vc.update_time, '%Y-%m-%d %H')");
        return getBaseMapper().modelPage(dto.pageObj(), queryWrapper);
    }

    public Page<SrPageVo> srPage(PageDTO dto, String startTime, String endTime, String payType, String parkId) {

        // Same hourly bucketing as modelPage, but grouped by park and the joined order's pay type.
        // Rows with an empty pay type are dropped.
        QueryWrapper<VpVehicleCharge> queryWrapper = new TQueryWrapper<VpVehicleCharge>()
                .betweenNotEmpty("vc.update_time", startTime, endTime)
                .eqNotEmpty("vo.pay_type", payType)
                .eqNotEmpty("vc.park_id", parkId)
                .eq("vc.is_deleted", 0)
                .isNotNull("vc.park_id")
                .ne("vc.park_id","")
                .isNotNull("vo.pay_type")
                .ne("vo.pay_type","")
                .last("GROUP BY\n" +
                        "    vc.park_id,\n" +
                        "    vo.pay_type,\n" +
                        "    DATE_FORMAT(vc.update_time, '%Y-%m-%d %H')\n" +
                        "    ORDER BY\n" +
                        "     DATE_FORMAT(vc.update_time, '%Y-%m-%d %H')");
        return getBaseMapper().srPage(dto.pageObj(), queryWrapper);

    }



    public List<SumVo> sum(String startTime, String endTime, String payType, String parkId) {

        // Produces one row per pay type. Null money values are skipped when totalling.
        QueryWrapper<VpVehicleCharge> queryWrapper = new TQueryWrapper<VpVehicleCharge>()
                .betweenNotEmpty("vc.update_time", startTime, endTime)
                .eqNotEmpty("vo.pay_type", payType)
                .eqNotEmpty("vc.park_id", parkId)
                .eq("vc.is_deleted", 0)
                .isNotNull("vc.park_id")
                .ne("vc.park_id","")
                .isNotNull("vo.pay_type")
                .ne("vo.pay_type","")
                .groupBy(" vo.pay_type");
        List<SumVo> vo = getBaseMapper().sum( queryWrapper);
        // A synthetic row with pay type "sum" holds the grand total and is inserted at index 0.
        // Example: 10.50 and 4.50 give a first row of 15.00, followed by both pay-type rows.
        SumVo sumVo = new SumVo();

        sumVo.setPayType("sum");
        sumVo.setMoney(new BigDecimal(0));
        if (CollUtil.isNotEmpty(vo)){
            for (SumVo sv : vo) {
                if (ObjectUtil.isNotEmpty(sv.getMoney())){
                    sumVo.setMoney(sumVo.getMoney().add(sv.getMoney()));
                }
            }
        }
        vo.add(0,sumVo);
        return vo;
    }

    /**
     * 停车场每条折线
     *
     * @return
     */
    public List<PoliceTopicVo> llModel(String startTime, String endTime, String vehicleTypeId, String parkId) {

        // Groups by park and hour only, so vehicle type acts as a filter, not a series. Rows with
        // an empty vehicle type are still excluded. Buckets come back oldest first.
        QueryWrapper<VpVehicleCharge> queryWrapper = new TQueryWrapper<VpVehicleCharge>()
                .betweenNotEmpty("vc.update_time", startTime, endTime)
                .eqNotEmpty("vc.vehicle_type_id", vehicleTypeId)
                .eqNotEmpty("vc.park_id", parkId)
                .eq("vc.is_deleted", 0)
                .isNotNull("vc.park_id")
                .ne("vc.park_id","")
                .isNotNull("vc.vehicle_type_id")
                .ne("vc.vehicle_type_id","")
                .last("GROUP BY\n" +
                        "    vc.park_id,\n" +
                        "    DATE_FORMAT(vc.update_time, '%Y-%m-%d %H')\n" +
                        "    ORDER BY\n" +
                        "    DATE_FORMAT(vc.update_time, '%Y-%m-%d %H') ASC");
        return getBaseMapper().llModel(queryWrapper);
    }

    /**
     * 支付类型
     *
     * @return
     */
    public List<PoliceTopicVo> Model(String startTime, String endTime, String payType, String parkId) {

        // One series per pay type across all matching parks, bucketed by hour and ordered oldest
        // first.
        QueryWrapper<VpVehicleCharge> queryWrapper = new TQueryWrapper<VpVehicleCharge>()
                .betweenNotEmpty("vc.update_time", startTime, endTime)
                .eqNotEmpty("vo.pay_type", payType)
                .eqNotEmpty("vc.park_id", parkId)
                .eq("vc.is_deleted", 0)
                .isNotNull("vc.park_id")
                .ne("vc.park_id","")
                .isNotNull("vo.pay_type")
                .ne("vo.pay_type","")
                .last("GROUP BY\n" +
                        "    vo.pay_type,\n" +
                        "    DATE_FORMAT(vc.update_time, '%Y-%m-%d %H')\n" +
                        "    ORDER BY\n" +
                        "     DATE_FORMAT(vc.update_time, '%Y-%m-%d %H') ASC");
        return getBaseMapper().Model(queryWrapper);
    }

    public List<PoliceTopicVo> departmentModel(String departmentNo, String couponId, String keyword) {
        // The keyword matches on department name. Only orders that carry a department number are
        // kept, grouped per coupon and department.
        LambdaQueryWrapper<VcDepartmentOrder> queryWrapper = new TLambdaQueryWrapper<VcDepartmentOrder>()
                .eqNotEmptyLike(VcDepartmentOrder::getDepartmentName, keyword)
                .eqNotEmpty(VcDepartmentOrder::getDepartmentNo, departmentNo)
                .eqNotEmpty(VcDepartmentOrder::getCouponId, couponId)
                .eq(VcDepartmentOrder::getIsDeleted, 0)
                .isNotNull(VcDepartmentOrder::getDepartmentNo)
                .ne(VcDepartmentOrder::getDepartmentNo, "")
                .groupBy(VcDepartmentOrder::getCouponId, VcDepartmentOrder::getDepartmentNo);
        return vcDepartmentOrderMapper.departmentModel(queryWrapper);
    }

    public List<PoliceTopicVo> userModel(String userId, String couponId, String keyword) {
        // The complement of departmentModel: orders with a null or empty department number,
        // grouped per coupon and user. The and(...) wraps the OR in parentheses so it cannot
        // bypass the other AND conditions.
        LambdaQueryWrapper<VcDepartmentOrder> queryWrapper = new TLambdaQueryWrapper<VcDepartmentOrder>()
                .eqNotEmptyLike(VcDepartmentOrder::getUserName, keyword)
                .eqNotEmpty(VcDepartmentOrder::getUserId, userId)
                .eqNotEmpty(VcDepartmentOrder::getCouponId, couponId)
                .and(q -> {
                    q.isNull(VcDepartmentOrder::getDepartmentNo)
                            .or()
                            .eq(VcDepartmentOrder::getDepartmentNo, "");
                })
                .eq(VcDepartmentOrder::getIsDeleted, 0)
                .groupBy(VcDepartmentOrder::getCouponId, VcDepartmentOrder::getUserId);
        return vcDepartmentOrderMapper.userModel(queryWrapper);
    }
}
