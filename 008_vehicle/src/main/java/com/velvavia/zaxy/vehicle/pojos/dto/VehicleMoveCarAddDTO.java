/*
 * Input for a move-car request, checked by checkTemporary. Plate and type are needed in every
 * case, then a phone for a temporary vehicle or an owner id otherwise.
 */
package com.velvavia.zaxy.vehicle.pojos.dto;

import cn.hutool.core.lang.Validator;
import java.util.Date;
import lombok.Data;

/**
 * 一键挪车
 */
@Data
public class VehicleMoveCarAddDTO {
    private String carNo;
    private Integer isTemporary;
    private String userId;
    private String userName;
    private String userNo;
    private String userPhone;
    private Date breakTime;
    private String address;
    private String lnglat;

    /**
     * A temporary vehicle is reached by phone, a registered one through its owner.
     */
    public void checkTemporary() {
        Validator.validateNotEmpty(carNo, "车牌号不能为空");
        Validator.validateNotNull(isTemporary, "请选择车辆类型");
        // Unboxing here depends on the null check above. Without it, a null would throw
        // NullPointerException instead of giving the message.
        if (isTemporary == 1) {
            Validator.validateNotEmpty(userPhone, "临时车联系电话不能为空");
        } else {
            // Any value other than 1 counts as a registered vehicle and requires userId, so 0 or 2
            // both land here.
            Validator.validateNotEmpty(userId, "车主信息不能为空");
        }
    }
}
