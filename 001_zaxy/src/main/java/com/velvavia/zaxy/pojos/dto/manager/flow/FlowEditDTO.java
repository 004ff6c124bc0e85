package com.velvavia.zaxy.pojos.dto.manager.flow;

import lombok.Data;

/**
 * No id: an edit finds its flow by no.
 */
@Data
public class FlowEditDTO {

    private String no;

    private String name;

    private String remark;

    private String groupId;

    private String flowId;

    private Integer type;

    private Integer limitDay;
}
