/*
 * Builds queries over vehicle in/out records (alias ve) and passes them to mapper methods.
 * inoutPage lists records matching the given filters, newest first. getIn and getOut fetch one
 * record by id through the same mapper query, adding the matching direction. A static helper
 * downloads the bytes at a URL.
 */
package com.velvavia.zaxy.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zaxy.config.mybatis.TQueryWrapper;
import com.velvavia.zaxy.mapper.VpVehicleInoutMapper;
import com.velvavia.zaxy.pojos.dao.VpVehicleInout;
import com.velvavia.zaxy.pojos.dto.inout.InoutPageDTO;
import com.velvavia.zaxy.pojos.vo.InoutPageVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.springframework.stereotype.Service;

/**
 * 进出记录。
 */
@Service
public class VpVehicleInoutService extends TsServiceBase<VpVehicleInoutMapper, VpVehicleInout> {


    public Page<InoutPageVo> inoutPage(InoutPageDTO dto) {
        // Ordering by create time and then id keeps rows that share a timestamp in a stable order
        // across pages.
        QueryWrapper<VpVehicleInout> queryWrapper = new TQueryWrapper<VpVehicleInout>()
                .eqNotEmpty("ve.park_id", dto.getParkId())
                .eqNotEmpty("ve.gate_id", dto.getGateId())
                .eqNotEmpty("ve.vehicle_type_id", dto.getVehicleTypeId())
                .eqNotEmpty("ve.inout_dire", dto.getInoutDire())
                .eqNotEmpty("ve.inout_result", dto.getInoutResult())
                .eqNotEmpty("ve.inout_remark", dto.getInoutRemark())
                .eqNotEmpty("ve.car_no", dto.getCarNo())
                .eqNotEmpty("ve.user_name", dto.getUserName())
                .eqNotEmpty("ve.user_phone", dto.getUserPhone())
                .eqNotEmpty("ve.oprator", dto.getOprator())
                .betweenNotEmpty("ve.create_time", dto.getStartTime(), dto.getEndTime())
                .eq("ve.is_deleted", 0)
                .orderByDesc("ve.create_time", "ve.id");
        return getBaseMapper().inoutPage(dto.pageObj(), queryWrapper);
    }

    /**获取进场详情
     *
     * @param id
     * @return
     */
    public InoutPageVo getIn(String id) {
        // The direction condition means an id belonging to an exit record finds no match here.
        QueryWrapper<VpVehicleInout> queryWrapper = new TQueryWrapper<VpVehicleInout>()
                .eq("ve.id", id)
                .eq("ve.inout_dire","in");
        return getBaseMapper().getIn(queryWrapper);
    }

    /**获取出场详情
     *
     * @param id
     * @return
     */
    public InoutPageVo getOut(String id) {
        // Reuses the mapper's getIn query; only the direction value differs.
        QueryWrapper<VpVehicleInout> queryWrapper = new TQueryWrapper<VpVehicleInout>()
                .eq("ve.id", id)
                .eq("ve.inout_dire","out");
        return getBaseMapper().getIn(queryWrapper);
    }
    /**字节流
     *
     * @param imageUrl
     * @return
     * @throws IOException
     */
    public static byte[] getImageByteArray(String imageUrl) throws IOException {
        // Reads the whole resource into memory one byte at a time. The stream is closed in finally
        // even when a read throws. A failure in openStream propagates before the try block.
        URL url = new URL(imageUrl);
        InputStream inputStream = url.openStream();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            int byteRead;
            while ((byteRead = inputStream.read()) != -1) {
                byteArrayOutputStream.write(byteRead);
            }
        } finally {
            inputStream.close();
        }
        return byteArrayOutputStream.toByteArray();
    }



}
