package com.velvavia.zaxy.unvehicle.pojos.dto.lottery;

import com.velvavia.util.pojos.PageDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * @description 摇号期次分页查询
 */
@Data
public class LotteryBatchPageDTO extends PageDTO {

    /**
     * 摇号期次id
     */
    @NotEmpty(message = "摇号期次id不能为空")
    private String lotteryId;
}
