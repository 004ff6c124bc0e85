/*
 * Carries a judgeId string on top of IdNameVo's fields, with Lombok-generated accessors.
 */
package com.velvavia.zaxy.pojos.vo.app.record;

import com.velvavia.zaxy.pojos.vo.IdNameVo;
import lombok.Data;

@Data
public class CurrentJudgeVo extends IdNameVo {

    private String judgeId;

}
