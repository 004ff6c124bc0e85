/*
 * Records move-car requests and aggregates where they happen. add saves a request stamped with the
 * reporting user from the token, then notifies the car owner through MessageSendUtil, either by
 * phone message or by in-app message. lngLatList returns the mapper's per-location count rows for
 * the token's user, while countAndMapSorted builds the same kind of counts in memory from raw
 * location rows.
 */
package com.velvavia.zaxy.vehicle.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zaxy.vehicle.mapper.VehicleMoveCarMapper;
import com.velvavia.zaxy.vehicle.pojos.ApiMsg;
import com.velvavia.zaxy.vehicle.pojos.ApiPhoneMsg;
import com.velvavia.zaxy.vehicle.pojos.dao.VehicleMoveCar;
import com.velvavia.zaxy.vehicle.pojos.dto.VehicleMoveCarAddDTO;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleMoveCarLngLatCountVo;
import com.velvavia.zaxy.vehicle.pojos.vo.VehicleMoveCarLngLatVo;
import com.velvavia.zaxy.vehicle.utils.MessageSendUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class VehicleMoveCarService extends ServiceImpl<VehicleMoveCarMapper, VehicleMoveCar> {

    /**
     * The reporter's id and name come from the token rather than the DTO, with the name taken from
     * the token's extra field; the record is saved before any message is sent.
     */
    public void add(VehicleMoveCarAddDTO dto, TokenBean tokenBean) {
        dto.checkTemporary();
        VehicleMoveCar vehicleMoveCar = BeanUtil.copyProperties(dto, VehicleMoveCar.class);
        vehicleMoveCar.setReportUserId(tokenBean.getId());
        vehicleMoveCar.setReportUserName(tokenBean.getExtra());
        save(vehicleMoveCar);
        // An isTemporary of 1 sends a phone message to the DTO's phone number; any other value
        // sends an in-app message to the user id and user number. Both use template MSG0059 with
        // the same carNo, breakTime and address params.
        if (dto.getIsTemporary() == 1) {

            ApiPhoneMsg apiPhoneMsg = new ApiPhoneMsg("MSG0059", dto.getUserPhone());
            apiPhoneMsg.getParams().put("carNo", dto.getCarNo());
            // breakTime is rendered as year, month, day, hour and minute, with Chinese unit
            // characters between the fields.
            apiPhoneMsg.getParams().put("breakTime", DateUtil.format(dto.getBreakTime(), "yyyy年MM月dd日 HH时mm分"));
            apiPhoneMsg.getParams().put("address", dto.getAddress());
            SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiPhoneMsg);


        } else {

            ApiMsg apiMsg = new ApiMsg("MSG0059", dto.getUserId(),"一键挪车通知","student/score");
            apiMsg.getParams().put("carNo", dto.getCarNo());
            apiMsg.getParams().put("breakTime", DateUtil.format(dto.getBreakTime(), "yyyy年MM月dd日 HH时mm分"));
            apiMsg.getParams().put("address", dto.getAddress());
            SpringUtil.getBean(MessageSendUtil.class).sendMsg(apiMsg,dto.getUserNo());
        }
    }

    /**
     * The token's user id is the only argument handed to the mapper query.
     */
    public List<VehicleMoveCarLngLatCountVo> lngLatList(TokenBean tokenBean) {
        return this.getBaseMapper().lngLatCountList(tokenBean.getId());
    }


    /**
     * Groups rows by the exact lnglat string and returns one count per location, largest first;
     * rows whose lnglat is null or blank are dropped. Ties have no fixed order, because groupingBy
     * collects into a HashMap.
     */
    public List<VehicleMoveCarLngLatCountVo> countAndMapSorted(List<VehicleMoveCarLngLatVo> list) {
        // 1. 按 lnglat 分组
        Map<String, List<VehicleMoveCarLngLatVo>> groupedByLnglat = list.stream()
                .filter(vo -> vo.getLnglat() != null && !vo.getLnglat().trim().isEmpty()) // 过滤空 lnglat
                .collect(Collectors.groupingBy(VehicleMoveCarLngLatVo::getLnglat));

        // 2. 构建统计结果列表
        List<VehicleMoveCarLngLatCountVo> resultList = groupedByLnglat.entrySet().stream()
                .map(entry -> {
                    String lnglat = entry.getKey();
                    List<VehicleMoveCarLngLatVo> groupList = entry.getValue();

                    VehicleMoveCarLngLatCountVo countVo = new VehicleMoveCarLngLatCountVo();
                    countVo.setLnglat(lnglat);
                    // Count is the number of rows that share this lnglat; for example, three rows
                    // at the same point give 3.
                    countVo.setCount(groupList.size());

                    // 取第一个非空的 address
                    String address = groupList.stream()
                            .map(VehicleMoveCarLngLatVo::getAddress)
                            .filter(addr -> addr != null && !addr.trim().isEmpty())
                            .findFirst()
                            .orElse(null); // 全为空就 null
                    // Address is the first non-blank address in the group, in the input list's
                    // order, or null when every address in the group is blank.
                    countVo.setAddress(address);

                    return countVo;
                })
                .sorted((a, b) -> Integer.compare(b.getCount(), a.getCount())) // 按数量降序
                .collect(Collectors.toList());
        return resultList;
    }


}
