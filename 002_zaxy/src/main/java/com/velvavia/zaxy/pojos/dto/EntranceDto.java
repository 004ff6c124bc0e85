/*
 * A save payload for VfParkEntrance, with id alongside parkId and name.
 */
package com.velvavia.zaxy.pojos.dto;

import lombok.Data;

/**
 * 出入口-保存
 */
@Data
public class EntranceDto {
    private String id;
    private String parkId;
    private String name;
}
