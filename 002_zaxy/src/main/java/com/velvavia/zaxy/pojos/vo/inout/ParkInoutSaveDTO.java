/*
 * Request body for saving a park's per-vehicle-type in/out rules. Lombok generates the accessors,
 * and validation rejects a null or empty parkId when the caller validates this object.
 */
package com.velvavia.zaxy.pojos.vo.inout;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class ParkInoutSaveDTO {
    @NotEmpty(message = "请选择停车场")
    private String parkId;
    private List<InoutVehicleVO> types;

    @Data
    public static class InoutVehicleVO {
        private String vehicleTypeId;
        private String ruleType;
        private Integer exceedCount;
        private String remark;

        public InoutVehicleVO() {

        }
    }
}
