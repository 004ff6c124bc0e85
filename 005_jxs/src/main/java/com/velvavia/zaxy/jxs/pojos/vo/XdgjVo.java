package com.velvavia.zaxy.jxs.pojos.vo;

import lombok.Data;

/**
 * 抓拍轨迹
 */
@Data
public class XdgjVo {
}
