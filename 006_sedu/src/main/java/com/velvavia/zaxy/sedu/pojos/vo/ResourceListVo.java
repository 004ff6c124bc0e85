package com.velvavia.zaxy.sedu.pojos.vo;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 获取资源列表Vo
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ResourceListVo {
    /**
     * 层级名称
     */
    private String levelName;

    /**
     * 层级id
     */
    private String levelId;

    /**
     * 当前层级内容
     */
    private List<ResourceVo> resource;


}
