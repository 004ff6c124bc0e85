/*
 * Carries a new score record's user, vehicle, sourceId, recordType, images, address and breakTime.
 */
package com.velvavia.zaxy.unvehicle.pojos.dto.score;

import java.util.Date;
import lombok.Data;

@Data
public class ScoreAddDTO {
    private String userId;
    private String vehicleId;
    private String sourceId;
    private Integer recordType;
    private String imgs;
    private String otherImages;
    private String address;
    private Date breakTime;
}
